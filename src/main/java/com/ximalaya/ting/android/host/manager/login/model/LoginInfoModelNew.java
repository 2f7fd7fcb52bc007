/*
 * Gson-filled subclass of BaseResponse that adds the uid and token; they stay 0 and null when the
 * JSON lacks them.
 */
package com.ximalaya.ting.android.host.manager.login.model;

import com.ximalaya.ting.android.loginservice.BaseResponse;

/**
 * The passport's answer to a login: the user's uid and the token to exchange for an OAuth token.
 */
public class LoginInfoModelNew extends BaseResponse {
    private long uid;
    private String token;

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
