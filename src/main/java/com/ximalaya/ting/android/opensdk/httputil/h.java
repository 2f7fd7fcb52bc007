package com.ximalaya.ting.android.opensdk.httputil;

/**
 * ApiException under the short name some callers use.
 */
public class h extends ApiException {

    public h(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public static h a(int errorCode) {
        return new h(errorCode, errorMessages.get(errorCode));
    }
}
