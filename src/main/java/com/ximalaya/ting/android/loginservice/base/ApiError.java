/*
 * Error value of a code and a message, passed to LoginListener.Callback.onFail; only the message
 * has a getter.
 */
package com.ximalaya.ting.android.loginservice.base;

public class ApiError {
    private int code;
    private String message;

    public ApiError() {
    }

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }


    public String getMessage() {
        return message;
    }
}
