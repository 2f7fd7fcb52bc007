/*
 * Receives either a typed result on success or an ErrorResponse on failure.
 */
package com.ximalaya.ting.android.car.base;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(ErrorResponse error);
}
