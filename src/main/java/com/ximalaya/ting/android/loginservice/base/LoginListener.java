/*
 * Contract LoginManager calls: onBegin when a login starts, onFail with an ApiError.
 */
package com.ximalaya.ting.android.loginservice.base;

public interface LoginListener {

    interface Callback {
        void onBegin();

        void onFail(ApiError apiError);
    }
}
