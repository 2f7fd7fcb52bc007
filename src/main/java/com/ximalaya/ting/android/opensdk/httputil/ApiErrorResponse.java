/*
 * Every override only calls the parent, so this class behaves exactly like ErrorBody. The
 * protected constructor copies all five fields from another ErrorBody.
 */
package com.ximalaya.ting.android.opensdk.httputil;

/**
 * Error of a request, handed to IDataCallBack.onError and IHttpCallBack.onFailure.
 */
public class ApiErrorResponse extends ErrorBody {

    public ApiErrorResponse() {
    }

    public ApiErrorResponse(int status, String message) {
        super(status, message);
    }

    protected ApiErrorResponse(ErrorBody other) {
        super(other);
    }

    public int getStatus() {
        return super.getStatus();
    }

    public String getMessage() {
        return super.getMessage();
    }

    public String getError() {
        return super.getError();
    }
}
