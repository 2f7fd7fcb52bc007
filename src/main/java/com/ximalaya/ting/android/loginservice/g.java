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

    /** Starts the login service with the environment set in b_2.a and the given transport. */
    public void a(Context context, d_2 client) {
        LoginConfig.envType = b_2.a;
        LoginManager.getInstance().init(context, client);
    }
}
