/*
 * A callback for one typed result, where onSuccess receives the parsed value. The three onError
 * overloads forward to one another in a cycle, so overriding any one of them receives errors given
 * in any form.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.HttpError;
import com.ximalaya.ting.android.opensdk.httputil.ErrorBody;

public interface IDataCallBack<T>{
    void onSuccess(T object);

    /*
     * The error type stands under three names (ApiErrorResponse, ErrorBody, HttpError) and implementations
     * override the one they name; each default hands the error on to the next form, so an error given
     * in any form reaches the one that is overridden.
     */
    default void onError(ApiErrorResponse apiErrorResponse) {
        // An implementation must override at least one overload; with none overridden, the calls
        // circle without end.
        onError((ErrorBody) apiErrorResponse);
    }

    default void onError(ErrorBody error) {
        onError(HttpError.from(error));
    }

    default void onError(HttpError error) {
        onError((ApiErrorResponse) error);
    }
}
