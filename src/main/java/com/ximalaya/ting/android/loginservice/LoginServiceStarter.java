/*
 * Copies the environment chosen in LoginEnv into LoginConfig, then starts LoginManager with a
 * context and a transport, through one starter instance made when the class loads.
 */
package com.ximalaya.ting.android.loginservice;

import android.content.Context;

import com.ximalaya.ting.android.loginservice.base.LoginHttpClient;

/**
 * Starts LoginManager for callers that set the environment in LoginEnv first.
 */
public class LoginServiceStarter {
    private static final LoginServiceStarter instance = new LoginServiceStarter();

    public static LoginServiceStarter getInstance() {
        return instance;
    }

    /** Starts the login service with the environment set in LoginEnv.envType and the given transport. */
    public void start(Context context, LoginHttpClient client) {
        // The environment is copied before init runs, so anything init reads from
        // LoginConfig.envType already sees the chosen value.
        LoginConfig.envType = LoginEnv.envType;
        LoginManager.getInstance().init(context, client);
    }
}
