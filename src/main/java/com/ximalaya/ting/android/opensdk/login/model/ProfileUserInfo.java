/*
 * Gson maps every field by its own name except vipExpiredAt, which @SerializedName binds to
 * "vip_expired_at". Keys missing from the JSON leave false or 0.
 */
package com.ximalaya.ting.android.opensdk.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /profile/user_info. Field names are the JSON names.
 */
public class ProfileUserInfo {
    private long id;
    private String nickname;
    private String avatar_url;
    private boolean is_verified;
    private boolean is_vip;
    @SerializedName("vip_expired_at")
    private long vipExpiredAt;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    /** When the VIP membership ends (ms since the epoch; 0 when there is none). */
    public long isVipExpiredAt() {
        return vipExpiredAt;
    }
}
