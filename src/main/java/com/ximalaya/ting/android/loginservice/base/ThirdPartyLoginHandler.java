/*
 * Pluggable login for types other than 0 and 6. LoginManager passes it the activity, the
 * credentials and a Listener that has no methods.
 */
package com.ximalaya.ting.android.loginservice.base;

import android.app.Activity;

import com.ximalaya.ting.android.loginservice.LoginRequest2;

public interface ThirdPartyLoginHandler {
    interface Listener {
    }

    void login(Activity activity,
               LoginRequest2.SimpleCredentials c,
               Listener callback);
}
