package com.ximalaya.ting.android.opensdk.httputil;

/**
 * Error of a request, handed to IDataCallBack.onError and IHttpCallBack.onFailure.
 */
public class ApiErrorResponse extends f {

    public ApiErrorResponse() {
    }

    public ApiErrorResponse(int status, String message) {
        super(status, message);
    }

    protected ApiErrorResponse(f other) {
        super(other);
    }

    public int getStatus() {
        return b();
    }

    public String getMessage() {
        return d();
    }

    public String getError() {
        return c();
    }
}
