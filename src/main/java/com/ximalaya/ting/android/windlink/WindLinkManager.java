/*
 * Single shared manager for the car's Windlink account link, reached through getInstance. connect
 * does nothing and getBoundDevice always returns null. login, bind and giftVip each fail at once
 * with the notConnected error.
 */
package com.ximalaya.ting.android.windlink;

import android.content.Context;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.service.TrackInfo;
import com.ximalaya.ting.android.windlink.bean.PeteoResponse;

/**
 * Stand-in for the link to the car maker's Windlink account service, which is a service of the car
 * and not part of this app. No such service is reachable here: nothing connects, no device is bound,
 * and login, bind and gift-VIP requests end in onError.
 */
public class WindLinkManager {
    private static final WindLinkManager INSTANCE = new WindLinkManager();

    private boolean inBackground;

    public static WindLinkManager getInstance() {
        return INSTANCE;
    }

    public void connect(Context context) {
        // No Windlink service to connect to.
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    /**
     * The device bound to the Windlink account, or null when none is bound.
     */
    public TrackInfo getBoundDevice() {
        return null;
    }

    /**
     * onError runs on the caller's thread before login returns. The auto flag makes no difference,
     * and a null callback throws.
     */
    public void login(boolean auto, ResultCallback<Boolean> callback) {
        callback.onError(notConnected());
    }

    public void bind(ResultCallback<PeteoResponse> callback) {
        callback.onError(notConnected());
    }

    public void giftVip(ResultCallback<PeteoResponse> callback) {
        callback.onError(notConnected());
    }

    private static ErrorResponse notConnected() {
        // The numeric code and the error string are both -1, so callers checking either field see
        // the same failure.
        return new ErrorResponse(-1, "Windlink未连接").setError("-1");
    }
}
