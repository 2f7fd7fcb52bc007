/*
 * Keeps the current user's login info as a cached LoginInfoModel. It is loaded from a preference
 * store at attach, replaced through setLoginInfo, and written back as JSON on a background task.
 * getUid, isLogin and setLoginInfo block on a shared lock until that first load has finished,
 * while getLoginInfo returns whatever is cached at once. setLoginInfo compares old and new info to
 * choose the LoginListener callback, and token expiry clears the session and notifies
 * LoginExpireListeners. The module also routes the login service's HTTP calls through ApiClient
 * and rebuilds login info from the user profile.
 */
package com.ximalaya.ting.android.car.carbusiness.module.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.carbusiness.nlu.NluRequester;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.loginservice.LoginServiceStarter;
import com.ximalaya.ting.android.loginservice.base.LoginException;
import com.ximalaya.ting.android.loginservice.base.LoginHttpClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.httputil.ErrorBody;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.login.model.ProfileUserInfo;
import com.ximalaya.ting.android.opensdk.login.request.BaseRequest;
import com.ximalaya.ting.android.opensdk.login.request.ProfileRequest;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;
import com.ximalaya.ting.android.opensdk.util.BackgroundTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginModule extends BaseModule implements LoginService {

    private List<LoginExpireListener> loginExpireListeners;
    private List<LoginListener> loginListeners;
    private final static LazySingleton<LoginModule> instanceHolder = new LazySingleton<LoginModule>() {
        @Override
        protected LoginModule newInstance() {
            return new LoginModule();
        }
    };
    private String tag = "LoginModule";
    private KeyValueStore userDataStore;
    private LoginInfoModel loginInfo; //缓存的登录信息

    /**
     * Set only once, by readLoginInfoFromStorage, and never reset.
     */
    private volatile boolean loginInfoLoaded; //登录信息是否已经加载
    private IOTUserListenLoginTime loginTimeListener;

    private LoginModule() {
        // Copy-on-write lists let listeners be added or removed while a notification loop is
        // iterating, without a ConcurrentModificationException.
        loginListeners = new CopyOnWriteArrayList<>();
        loginExpireListeners = new CopyOnWriteArrayList<>();
        // All persisted login info lives in this store under LOGIN_RESULT_KEY.
        userDataStore = PreferenceStore.open("ting_car_user_data");
    }

    public final static LoginModule getInstance() {
        return instanceHolder.get();
    }

    @Override
    public void attach(Context context) {
        // A BaseRequest init failure is only printed; attach still loads the stored info and
        // starts the login service.
        try {
            BaseRequest.init(context);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        // Starts the load that waitForLoginInfoLoaded waits on; until it ends, getUid, isLogin and
        // setLoginInfo block their caller.
        loadLoginInfoAsync();
        initLoginService(context);
        scheduleTokenRefresh();
    }


    private void scheduleTokenRefresh() {
        RefreshTokenRequest.getInstance().setLoginExpireListener(() -> onTokenExpired());
    }

    private void onTokenExpired() {
        Log.e(tag, "loginExpire: ");
        // The cached loginInfo is left as is; only the session and the PRE_LOGIN_EXPIRE flag
        // change before listeners are told.
        UserSessionManager.getInstance().clearSession();
        // The flag stays true until persistLoginInfo next saves a non-null login.
        AppPrefs.putBoolean("PRE_LOGIN_EXPIRE", true);
        if (loginExpireListeners != null) {
            for (LoginExpireListener l : loginExpireListeners) {
                l.onLoginExpire();
            }
        }
    }

    public void loadLoginInfoAsync() {
        BackgroundTask.execute(() -> readLoginInfoFromStorage());
    }

    /**
     * Static monitor guarding loginInfoLoaded; the loader and the waiters must synchronize on the
     * same object for wait and notifyAll to pair up.
     */
    private static Object lock = new Object();

    /**
     * A missing or empty string, including the one written by saveLoginInfo(null), leaves
     * loginInfo null, and a parse error is logged and leaves it unchanged.
     */
    private void readLoginInfoFromStorage() {
        String json = userDataStore.getString(LOGIN_RESULT_KEY);
        try {
            if (!TextUtils.isEmpty(json)) {
                loginInfo = JsonUtil.fromJson(json, LoginInfoModel.class);
            }
        } catch (Exception e) {
            com.ximalaya.ting.android.opensdk.util.SdkLogger.log((Object) ("解析json异常："
                    + com.ximalaya.ting.android.opensdk.util.SdkLogger.getLineInfo()));
        } finally {
            // Runs even after a parse error, so threads in waitForLoginInfoLoaded are woken and
            // cannot stay blocked by bad stored data.
            synchronized (lock) {
                loginInfoLoaded = true;
                lock.notifyAll();
            }
        }
    }


    private void initLoginService(final Context context) {
        com.ximalaya.ting.android.loginservice.LoginEnv.envType = 1;
        // Adapter that sends the login service's get and post requests through ApiClient,
        // rethrowing any exception as a LoginException with code 100 and the original message.
        LoginServiceStarter.getInstance().start(context, new LoginHttpClient() {
            @Override
            public String get(String url, Map<String, String> params) throws LoginException {
                try {
                    return ApiClient.getInstance().fetchString(url, params);
                } catch (Exception e) {
                    throw new LoginException(100, e.getMessage());
                }
            }

            @Override
            public String post(String url, Map<String, String> headers) throws LoginException {
                try {
                    return ApiClient.getInstance().postJson(url, headers);
                } catch (Exception e) {
                    throw new LoginException(100, e.getMessage());
                }
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    @Override
    public LoginInfoModel getLoginInfo() {
        // Does not wait for the initial load, so right after attach this can return null even when
        // a login is stored.
        return loginInfo;
    }

    //FIXME 会阻塞
    @Override
    public void setLoginInfo(LoginInfoModel loginInfo) {
        // Waiting makes the old value compared below the persisted one rather than a
        // not-yet-loaded null, which would misfire onLogin for an already stored user.
        waitForLoginInfoLoaded();
        LoginInfoModel oldUserInfo = this.loginInfo;
        this.loginInfo = loginInfo;

        // 登录
        if (oldUserInfo == null && loginInfo != null) {
            for (LoginListener l : loginListeners) {
                l.onLogin(loginInfo);
            }
        }

        // 退出登录
        else if (oldUserInfo != null && loginInfo == null) {
            for (LoginListener l : loginListeners) {
                l.onLogout(oldUserInfo);
                NluRequester.getInstance().clearThirdAccessToken();
            }

            // Emptying these prefs lets mergeProfile fill the nickname and avatar from the next
            // profile again.
            AppPrefs.putString("GKUI_AVATAR","");
            AppPrefs.putString("GKUI_NICK_NAME","");
        }
        //切换账号
        else if (oldUserInfo != null && oldUserInfo.getUid() != loginInfo.getUid()) {
            for (LoginListener l : loginListeners) {
                l.onUserChange(oldUserInfo, loginInfo);
                NluRequester.getInstance().clearThirdAccessToken();
            }
        }
        //刷新信息
        else if (oldUserInfo != null && oldUserInfo.getUid() == loginInfo.getUid()) {
            for (LoginListener l : loginListeners) {
                l.refreshLoginInfo(loginInfo);
            }
        }

        // Runs in every case. When old and new are both null, no listener fires, but the empty
        // string is still written.
        saveLoginInfo(loginInfo);
    }

    @Override
    public void setLoginTimeListener(IOTUserListenLoginTime timeListeners) {
        this.loginTimeListener = timeListeners;
    }

    /**
     * Returns at once after the load; otherwise sleeps on lock until readLoginInfoFromStorage
     * calls notifyAll. An interrupt is printed, and the method returns even though the load is not
     * done.
     */
    private void waitForLoginInfoLoaded() {
        synchronized (lock) {
            if (!loginInfoLoaded) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public long getUid() {
        waitForLoginInfoLoaded();
        LoginInfoModel loginInfo = this.loginInfo;
        // -1 stands for no cached login; UploadModule compares this value with the uid it
        // recorded.
        return (loginInfo == null) ? -1 : loginInfo.getUid();
    }

    @Override
    public void addLoginListener(LoginListener listener) {
        if (loginListeners == null) {
            loginListeners = new CopyOnWriteArrayList<>();
        }
        // Duplicates are ignored, so adding the same listener twice still yields one callback per
        // event.
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    @Override
    public void removeLoginListener(LoginListener listener) {
        if (loginListeners == null) {
            return;
        }
        if (loginListeners.contains(listener)) {
            loginListeners.remove(listener);
        }
    }


    public void addLoginExpireListener(LoginExpireListener listener) {
        if (loginExpireListeners == null) {
            loginExpireListeners = new CopyOnWriteArrayList<>();
        }
        if (!loginExpireListeners.contains(listener)) {
            loginExpireListeners.add(listener);
        }
    }

    public void removeLoginExpireListener(LoginExpireListener listener) {
        if (loginExpireListeners == null) {
            return;
        }
        if (loginExpireListeners.contains(listener)) {
            loginExpireListeners.remove(listener);
        }
    }

    @Override
    public void fetchProfile(String newToken, final LoginInfoModel loginInfoModel, final boolean clearOnError, final IDataCallBack<Boolean> callback) {
        // Returns without fetching, and without calling the callback, when there is no new token
        // and no current login.
        if (TextUtils.isEmpty(newToken) && !isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        ProfileRequest.fetchUserProfile(params, new IDataCallBack<ProfileUserInfo>() {
            @Override
            public void onSuccess(ProfileUserInfo profileUserInfo) {
                handleProfile(profileUserInfo);
            }

            public void handleProfile(final ProfileUserInfo profileUserInfo) {
                // The merged model goes through setLoginInfo, so listeners fire and the save is
                // started before the callback receives true.
                setLoginInfo(mergeProfile(profileUserInfo, loginInfoModel));
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(ErrorBody apiErrorResponse) {
                // With clearOnError, the session is cleared and setLoginInfo(null) runs, which
                // fires onLogout if info was cached.
                if (clearOnError) {
                    UserSessionManager.getInstance().clearSession();
                    setLoginInfo(null);
                }
                if (callback != null) {
                    callback.onError(apiErrorResponse);
                }
            }
        });
    }

    /**
     * Mutates and returns the given model, falling back to the cached one and then to a new model
     * whose uid comes from the profile. VIP, verified and VIP-expiry always follow the profile.
     * Nickname and avatar change only when GKUI_NICK_NAME or GKUI_AVATAR is empty, so a stored
     * GKUI nickname keeps the model's existing one.
     */
    private LoginInfoModel mergeProfile(ProfileUserInfo profileUserInfo, LoginInfoModel loginInfoModel) {
        String logoUrl = profileUserInfo.getAvatar_url();
        String nickName = profileUserInfo.getNickname();
        boolean isVerified = profileUserInfo.isIs_verified();
        long vipExpiredTime = profileUserInfo.isVipExpiredAt();

        if (loginInfoModel == null) {
            loginInfoModel = getLoginInfo();
        }

        if (loginInfoModel == null) {
            loginInfoModel = new LoginInfoModel();
            loginInfoModel.setUid(profileUserInfo.getId());
        }

        loginInfoModel.setVip(profileUserInfo.isIs_vip());

        if (TextUtils.isEmpty(AppPrefs.getString("GKUI_NICK_NAME"))) {
            loginInfoModel.setNickname(nickName);
        }

        loginInfoModel.setVerified(isVerified);

        if(TextUtils.isEmpty(AppPrefs.getString("GKUI_AVATAR"))) {
            // One avatar URL fills all three logo sizes.
            loginInfoModel.setLargeLogo(logoUrl);
            loginInfoModel.setMiddleLogo(logoUrl);
            loginInfoModel.setSmallLogo(logoUrl);

        }

        loginInfoModel.setVipExpiredAt(vipExpiredTime);

        return loginInfoModel;
    }

    /**
     * Non-null info is serialized on a background task, so the write may finish after this
     * returns. Null writes an empty string at once on the calling thread, which the next load
     * treats as no login.
     */
    public void saveLoginInfo(final LoginInfoModel loginInfoModel) {
        if (loginInfoModel != null) {
            BackgroundTask.execute(() -> persistLoginInfo(loginInfoModel));
        } else {
            userDataStore.putString(LOGIN_RESULT_KEY, "");
        }
    }

    private void persistLoginInfo(LoginInfoModel loginInfoModel) {
        String json = JsonUtil.toJson(loginInfoModel);
        userDataStore.putString(LOGIN_RESULT_KEY, json);
        // A successful save clears the expiry flag set by onTokenExpired.
        AppPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
    }


    @Override
    public boolean isLogin() {
        // Waits on the load even though the answer comes from the UserSessionManager uid, not from
        // the cached loginInfo.
        waitForLoginInfoLoaded();
        String uid = UserSessionManager.getInstance().getUid();
        Log.i(tag, "isLogin,uid : " + uid);
        // An empty uid, "0" and "-1" all count as logged out.
        return !TextUtils.isEmpty(uid)
                && !TextUtils.equals(uid, "0") && !TextUtils.equals(uid, "-1");
    }

    @Override
    public void release() {
        // Only login listeners are cleared; expire listeners stay registered.
        if (EmptyUtil.isNotEmpty(loginListeners)) {
            loginListeners.clear();
        }
        if (userDataStore != null) {
            userDataStore.clearCache();
        }
    }


    //登录后LoginInfo通过该KEY存储
    public static String LOGIN_RESULT_KEY = "login_result";

}
