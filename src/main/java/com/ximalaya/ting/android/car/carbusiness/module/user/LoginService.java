/*
 * Contract for the login state that other modules read: the cached LoginInfoModel, the uid and
 * login check, listener registration, and the profile fetch that rebuilds stored login info. An
 * implementation supplies only the abstract members, because every default method passes its
 * arguments unchanged to setLoginTimeListener or fetchProfile.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

public interface LoginService {

    LoginInfoModel getLoginInfo();

    void addLoginListener(LoginListener listener);

    void setLoginTimeListener(IOTUserListenLoginTime timeListeners);

    void removeLoginListener(LoginListener listener);

    /**
     * In LoginModule, passing null counts as a logout and empties the stored info.
     */
    void setLoginInfo(LoginInfoModel loginInfo);

    /**
     * clearOnError decides whether a failed fetch also drops the session and the cached login; on
     * success the callback receives true.
     */
    void fetchProfile(String newtoken, LoginInfoModel loginInfoModel, boolean clearOnError, IDataCallBack<Boolean> callback);

    boolean isLogin();

    /**
     * LoginModule returns -1 when no login info is cached.
     */
    long getUid();

    // The names below are the ones pages call; each hands on to the member above that does the
    // job.

    default void setListenLoginTime(IOTUserListenLoginTime listenLoginTime) {
        setLoginTimeListener(listenLoginTime);
    }

    /**
     * Stores the login of a new token (or the current one) after fetching its profile.
     */
    default void saveLogin(String newToken, LoginInfoModel loginInfoModel, boolean clearOnError, IDataCallBack<Boolean> callback) {
        fetchProfile(newToken, loginInfoModel, clearOnError, callback);
    }

    default void updateLoginInfo(String newToken, LoginInfoModel loginInfoModel, boolean clearOnError, IDataCallBack<Boolean> callback) {
        fetchProfile(newToken, loginInfoModel, clearOnError, callback);
    }

    default void fetchUserInfo(String newToken, LoginInfoModel loginInfoModel, boolean clearOnError, IDataCallBack<Boolean> callback) {
        fetchProfile(newToken, loginInfoModel, clearOnError, callback);
    }

    default void refreshLogin(String newToken, LoginInfoModel loginInfoModel, boolean clearOnError, IDataCallBack<Boolean> callback) {
        fetchProfile(newToken, loginInfoModel, clearOnError, callback);
    }
}
