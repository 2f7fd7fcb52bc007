/*
 * A callback that gets the parsed result together with the response's okhttp headers, or an error
 * code and message.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack2<T> {
    void onSuccess(T object, okhttp3.Headers headers);

    void onError(int code, String message);
}
