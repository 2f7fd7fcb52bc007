package com.ximalaya.ting.android.loginservice;

/**
 * The passport's answer: ret 0 is success, msg tells why not.
 */
public class BaseResponse {
    /**
     * Starts at -1, so a body without ret counts as a failure, never as a success.
     */
    private int ret = -1;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
