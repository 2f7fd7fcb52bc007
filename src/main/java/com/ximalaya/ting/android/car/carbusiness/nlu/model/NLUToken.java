/*
 * Gson-mapped token record holding an access token, a refresh token, a uid and an expiry value,
 * each read and written through plain accessors.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

/**
 * @describe: OS Token
 */

public class NLUToken {
    @SerializedName("osAccessToken")
    private String osAccessToken;

    @SerializedName("osRefreshToken")
    private String osRefreshToken;

    /**
     * The int fields default to 0 when their key is missing, so a uid or expiry of 0 may mean the
     * value was absent.
     */
    @SerializedName("uid")
    private int uid;

    /**
     * An int with no unit given here.
     */
    @SerializedName("osExpiresIn")
    private int osExpiresIn;

    public String getOsAccessToken() {
        return osAccessToken;
    }

    public void setOsAccessToken(String osAccessToken) {
        this.osAccessToken = osAccessToken;
    }

    public String getOsRefreshToken() {
        return osRefreshToken;
    }

    public void setOsRefreshToken(String osRefreshToken) {
        this.osRefreshToken = osRefreshToken;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getOsExpiresIn() {
        return osExpiresIn;
    }

    public void setOsExpiresIn(int osExpiresIn) {
        this.osExpiresIn = osExpiresIn;
    }
}
