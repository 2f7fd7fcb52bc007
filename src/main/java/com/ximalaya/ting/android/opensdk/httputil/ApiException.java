/*
 * Pairs an SDK error code with its text. fromCode and its two aliases look the text up in a fixed
 * table, and getStatus returns the same code as getErrorCode.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that could not be built or carried out, with the SDK's error code.
 */
public class ApiException extends Exception {
    /**
     * Filled once in an instance initializer of an anonymous HashMap subclass. A code absent from
     * the table, such as 1004 or 1006, gives a null message.
     */
    public static final Map<Integer, String> errorMessages = new HashMap<Integer, String>() {
        {
            put(600, "get pack id error");
            put(1001, "url is empty");
            put(1002, "sign params error");
            put(1003, "post params are empty");
            put(1005, "app key or meta-data missing");
            put(1007, "parse response json data error");
            put(1009, "request failed");
            put(1010, "get temporary token failed");
            put(1011, "network error");
            put(1012, "url is not valid");
            put(1013, "token lost, login again");
            put(1014, "this request needs a login");
        }
    };

    private final int errorCode;
    private final String errorMessage;

    public ApiException(int errorCode, String errorMessage) {
        // The message also goes to Exception, so getMessage and getErrorMessage always agree, null
        // included.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static ApiException fromCode(int errorCode) {
        return new ApiException(errorCode, errorMessages.get(errorCode));
    }

    public static ApiException ofCode(int errorCode) {
        return fromCode(errorCode);
    }

    public static ApiException fromErrorCode(int errorCode) {
        return fromCode(errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getStatus() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
