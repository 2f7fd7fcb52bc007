/*
 * Abstract login callback that adds a success hook, which receives the parsed login result
 * together with the request holding the credentials used.
 */
package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.base.LoginListener;

public abstract class LoginCallback implements LoginListener.Callback {
    public abstract void onLoginSuccess(LoginInfoModelNew infoModelNew, LoginRequest2 loginRequest);
}
