package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.HttpError;
import com.ximalaya.ting.android.opensdk.httputil.f;

public interface IDataCallBack<T>{
    void onSuccess(T object);

    /*
     * The error type stands under three names (ApiErrorResponse, f, HttpError) and implementations
     * override the one they name; each default hands the error on to the next form, so an error given
     * in any form reaches the one that is overridden.
     */
    default void onError(ApiErrorResponse apiErrorResponse) {
        onError((f) apiErrorResponse);
    }

    default void onError(f error) {
        onError(HttpError.from(error));
    }

    default void onError(HttpError error) {
        onError((ApiErrorResponse) error);
    }
}
