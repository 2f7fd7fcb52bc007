/*
 * Callback that LoginModule notifies after a token expiry has cleared the session.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

public interface LoginExpireListener {
    void onLoginExpire();
}
