/*
 * Wraps an ErrorBody as an HttpError, so callers get one error type whichever kind they were
 * handed.
 */
package com.ximalaya.ting.android.opensdk.httputil;

/**
 * The request error under the name some IDataCallBack implementations use.
 */
public class HttpError extends ApiErrorResponse {

    public HttpError(ErrorBody other) {
        super(other);
    }

    public static HttpError from(ErrorBody error) {
        // Null stays null, and an existing HttpError is returned as it is instead of being copied.
        return error == null || error instanceof HttpError ? (HttpError) error : new HttpError(error);
    }
}
