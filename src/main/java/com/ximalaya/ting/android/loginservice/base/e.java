package com.ximalaya.ting.android.loginservice.base;

/**
 * LoginException under the short name some callers use.
 */
public class e extends LoginException {

    public e(int code, String message) {
        super(code, message);
    }
}
