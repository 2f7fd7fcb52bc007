/*
 * Runs phone-and-SMS login, plus account-password and third-party paths, through one shared client
 * set by init. login wraps the phone and code in SimpleCredentials and calls doLogin with type 6.
 * doLogin reports onBegin, checks the activity and the callback type, then picks a branch by type.
 * The SMS branch chains two requests: it verifies the code, then uses the returned business key
 * for the mobile login.
 */
package com.ximalaya.ting.android.loginservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.base.ApiError;
import com.ximalaya.ting.android.loginservice.base.LoginHttpClient;
import com.ximalaya.ting.android.loginservice.base.LoginListener;
import com.ximalaya.ting.android.loginservice.base.ResultCallback;
import com.ximalaya.ting.android.loginservice.base.ThirdPartyLoginHandler;
import com.ximalaya.ting.android.loginservice.model.VerifySmsResponse;

import java.util.HashMap;
import java.util.Map;

public class LoginManager implements LoginListener {
    /**
     * Client set by init and passed to every LoginRequest call; it stays null until init runs.
     */
    private LoginHttpClient service;


    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialised, on the first
     * getInstance call, and JVM class initialisation runs that creation once.
     */
    private static class InstanceHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stores the client used by later logins; call it before login so the requests receive a
     * non-null service.
     */
    public void init(Context applicationContext, LoginHttpClient loginService) {
        this.service = loginService;
    }

    //手机号登录，登录类型为6
    public void login(Activity activity, String phone, String code, Callback callback) {
        doLogin(6, null, activity,
                new LoginRequest2.SimpleCredentials(phone, code), callback);
    }

    private void doLogin(int type, ThirdPartyLoginHandler thirdPartyLoginHandler, Activity activity,
                         LoginRequest2.SimpleCredentials credential, Callback callback) {
        // onBegin comes first for any non-null callback, even when a check below then ends the
        // login.
        if (callback != null) {
            callback.onBegin();
        }
        // A missing or finishing activity ends the login at once with code 1.
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onFail(new ApiError(1, "activity不能为空！"));
            }
            return;
        }
        // A non-null callback that is not a LoginCallback gets onFail and no login is made; a null
        // callback simply gets no results.
        if (callback != null && !(callback instanceof LoginCallback)) {
            callback.onFail(new ApiError(1, "callback必须是LoginCallback！"));
            return;
        }
        // The cast cannot fail after the check above; loginCallback is null exactly when callback
        // was null, so each result handler below checks it.
        LoginCallback loginCallback = (LoginCallback) callback;
        //账号密码登录
        if (type == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("account", credential.getAccount());
            // The password goes through RsaEncryptor before sending, so the LoginRequest2 built
            // next stores the encrypted form, not the typed one.
            map.put("password", RsaEncryptor.encrypt(credential.getPassword()));
            LoginRequest2 loginRequest2 = new LoginRequest2();
            loginRequest2.credentials = new LoginRequest2.Credentials(map.get("account"), map.get("password"));
            LoginRequest.loginWithPassword(service, map, new ResultCallback<LoginInfoModelNew>() {
                @Override
                public void onSuccess(LoginInfoModelNew loginInfoModelNew) {
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess(loginInfoModelNew, loginRequest2);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (loginCallback != null) {
                        loginCallback.onFail(new ApiError(code, message));
                    }
                }
            });

            //手机号登录
        } else if (type == 6) {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", credential.getAccount());
            params.put("code", credential.getPassword());
            LoginRequest2 loginRequest2 = new LoginRequest2();
            // The request record keeps the phone number as account and the raw SMS code as
            // password.
            loginRequest2.credentials = new LoginRequest2.Credentials(params.get("mobile"), params.get("code"));
            LoginRequest.verifySmsCode(service, params, new ResultCallback<VerifySmsResponse>() {
                @Override
                public void onSuccess(VerifySmsResponse verifySmsResponse) {
                    // A null response gives ApiError(-1, default text); a ret other than 0, or an
                    // empty biz key, gives ApiError(ret, msg), with the default text when msg is
                    // empty. For example, ret 0 with an empty key and an empty msg yields code 0
                    // and the default text.
                    if (verifySmsResponse == null || verifySmsResponse.getRet() != 0
                            || TextUtils.isEmpty(verifySmsResponse.getBizKey())) {
                        if (loginCallback != null) {
                            if (verifySmsResponse != null) {
                                String msg = verifySmsResponse.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "服务端错误";
                                }
                                loginCallback.onFail(new ApiError(verifySmsResponse.getRet(), msg));
                            } else {
                                loginCallback.onFail(new ApiError(-1, "服务端错误"));
                            }
                        }
                        return;
                    }
                    // A fresh map for the second request, which sends the mobile number and the
                    // verified key as smsKey instead of the SMS code.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", credential.getAccount());
                    params.put("smsKey", verifySmsResponse.getBizKey());
                    // On success the caller gets the loginRequest2 built before verification,
                    // holding the phone and code that were checked.
                    LoginRequest.loginWithMobile(service, params, new ResultCallback<LoginInfoModelNew>() {
                        @Override
                        public void onSuccess(LoginInfoModelNew loginInfoModelNew) {
                            if (loginCallback != null) {
                                loginCallback.onLoginSuccess(loginInfoModelNew, loginRequest2);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            if (loginCallback != null) {
                                loginCallback.onFail(new ApiError(code, message));
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    if (loginCallback != null) {
                        loginCallback.onFail(new ApiError(code, message));
                    }
                }
            });

        } else {
            //第三方登录
            if (thirdPartyLoginHandler != null) {
                // Types other than 0 and 6 reach this call when a handler is supplied; it receives
                // the activity and the credentials unchanged.
                thirdPartyLoginHandler.login(activity, credential, new ThirdPartyLoginHandler.Listener() {
                });
            }
        }
    }

    /**
     * Returns the client stored by init, or null before init.
     */
    public LoginHttpClient getService() {
        return service;
    }
}
