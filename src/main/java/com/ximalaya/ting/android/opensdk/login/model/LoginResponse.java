/*
 * Read-only holder for the token response. It has no setters or constructor, so its fields are set
 * only reflectively, for example by a JSON parser, and stay null or 0 when a key is missing.
 */
package com.ximalaya.ting.android.opensdk.login.model;

/**
 * Answer of the OAuth token endpoints (QR code, SSO): the tokens and the uid. Field names are the JSON names.
 */
public class LoginResponse {
    private String access_token;
    private String refresh_token;
    private long expires_in;
    private long uid;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public long getUid() {
        return uid;
    }

    public String getScope() {
        return scope;
    }
}
