package com.ximalaya.ting.android.loginservice;

import android.content.Context;

import com.ximalaya.ting.android.loginservice.base.d_2;

/**
 * LoginManager under the short names some callers use.
 */
public class g {
    private static final g instance = new g();

    public static g a() {
        return instance;
    }

    /** Starts the login service with the environment set in LoginEnv.envType and the given transport. */
    public void a(Context context, d_2 client) {
        LoginConfig.envType = LoginEnv.envType;
        LoginManager.getInstance().init(context, client);
    }
}
