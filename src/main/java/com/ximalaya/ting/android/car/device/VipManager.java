/*
 * Holds VIP prompt state for the process in a lazily created singleton: whether to offer the free
 * VIP prompt, whether to show the expiry prompt, and the days left until expiry. loadVipSettings
 * reads the two never-show flags from AppPrefs, the mark methods store a flag and clear the
 * matching field, and updateVipExpire counts days from ApiClient's server time. The many public
 * aliases forward to these.
 */
package com.ximalaya.ting.android.car.device;

import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

public class VipManager {
    private boolean needVip = false;
    /**
     * Holds the remaining days from getRemainingDays rather than a timestamp, and is 0 after clear
     * or a null login.
     */
    private long vipExpireTime = 0;
    private boolean showVipExpire = false;

    private static VipManager instance;

    public static VipManager getInstance() {
        // Created on first call; the lock held during creation is ApiClient.class.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    public void loadVipSettings(boolean driveMode) {
        // In drive mode the free VIP prompt is switched off and only the expiry flag is read;
        // otherwise only needVip is reloaded and showVipExpire keeps its last value.
        if (driveMode) {
            this.needVip = false;
            boolean neverShowVipExpire = AppPrefs.getBooleanDefault("NEVER_SHOW_VIP_EXPIRE", false);
            this.showVipExpire = !neverShowVipExpire;
        } else {
            boolean neverNeedVip = AppPrefs.getBooleanDefault("NEVER_NEED_VIP", false);
            this.needVip = !neverNeedVip;
        }
    }

    public void markNeverNeedVip() {
        AppPrefs.putBoolean("NEVER_NEED_VIP", true);
        this.needVip = false;
    }

    public void markNeverShowVipExpire() {
        AppPrefs.putBoolean("NEVER_SHOW_VIP_EXPIRE", true);
        this.showVipExpire = false;
    }

    public void resetVipPrompts() {
        AppPrefs.putBoolean("NEVER_NEED_VIP", false);
        AppPrefs.putBoolean("NEVER_SHOW_VIP_EXPIRE", false);
        // Clears both stored flags and turns both prompts back on at once, without calling
        // loadVipSettings.
        this.needVip = true;
        this.showVipExpire = true;
    }

    private static boolean vipState = false;

    public long getRemainingDays(long vipExpireTimeStamp) {
        // Server time from ApiClient, not the device clock, is the starting point;
        // TimeFormatter.daysBetween rounds the result away from zero.
        return TimeFormatter.daysBetween(ApiClient.getInstance().getServerTime(), vipExpireTimeStamp);
    }

    public void updateVipExpire(LoginInfoModel loginInfoModel) {
        if (loginInfoModel == null) {
            this.vipExpireTime = 0;
        } else {
            this.vipExpireTime = getRemainingDays(loginInfoModel.getVipExpiredAt());
        }
    }

    public static boolean getVipState() {
        return vipState;
    }

    // The names below are the ones pages and dialogs call; each hands on to the member above that
    // does the job.

    /**
     * Called with the login state: a logged-in user gets no "log in for free VIP" prompt.
     */
    public void update(boolean isLogin) {
        loadVipSettings(isLogin);
    }

    public void updateLoginState(boolean isLogin) {
        loadVipSettings(isLogin);
    }

    public void update(LoginInfoModel loginInfoModel) {
        updateVipExpire(loginInfoModel);
    }

    public void updateLoginInfo(LoginInfoModel loginInfoModel) {
        updateVipExpire(loginInfoModel);
    }

    /**
     * Forgets the VIP expiry of the user who logged out.
     */
    public void clear() {
        updateVipExpire(null);
    }

    public static boolean needShowSendVip() {
        // Static, so the first call also creates the singleton.
        return getInstance().needVip;
    }

    public void markSendVipNoRemind() {
        markNeverNeedVip();
    }

    public void cancelReceiveVip() {
        markNeverNeedVip();
    }

    public void onExpireDialogCancel() {
        markNeverShowVipExpire();
    }

    public static boolean isEnabled() {
        return getVipState();
    }

    public long getRemainTime(long vipExpireTimeStamp) {
        return getRemainingDays(vipExpireTimeStamp);
    }

    public long daysUntil(long vipExpireTimeStamp) {
        return getRemainingDays(vipExpireTimeStamp);
    }

    public long getDaysUntil(long vipExpireTimeStamp) {
        return getRemainingDays(vipExpireTimeStamp);
    }
}
