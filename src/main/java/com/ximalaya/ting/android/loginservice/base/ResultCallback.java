/*
 * Asynchronous result callback: onSuccess with a value, or onError with code and message.
 */
package com.ximalaya.ting.android.loginservice.base;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
