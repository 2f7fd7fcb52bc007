/*
 * Carries a VIP flag and a user title, filled either through the two-argument constructor or
 * through setters after the empty constructor.
 */
package com.ximalaya.ting.android.opensdk.login.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.BaseDataTransfer;

/**
 * 用户附加信息
 */
public class UserExtraInfo extends BaseDataTransfer{

    private boolean isVip;
    private String userTitle;

    public UserExtraInfo(boolean isVip, String userTitle) {
        this.isVip = isVip;
        this.userTitle = userTitle;
    }

    /**
     * Leaves isVip false and userTitle null until the setters run.
     */
    public UserExtraInfo() {
    }

    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }
}
