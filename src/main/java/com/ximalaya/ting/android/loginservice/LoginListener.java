/*
 * Callback interface for passport answers beyond plain success or failure. In LoginRequest the
 * only one called is onLoginSuccess, after a password or mobile login returns ret 0 and before the
 * caller's own callback.
 */
package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.base.LoginDataCallback;
import com.ximalaya.ting.android.loginservice.base.RequestClient;
import com.ximalaya.ting.android.loginservice.parser.ResponseParser;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears what the passport asks of a login beyond success or failure.
 */
public interface LoginListener {
    void onSetPasswordRequired();

    void onMessage(String msg);

    void onBindRequired(LoginInfoModelNew loginInfo);

    /**
     * Gives everything needed to send the same request again: client, url, params, handler, parser
     * and method.
     */
    void onRetryRequest(RequestClient client, JSONObject responseBody, String url,
                        Map<String, String> requestParams, LoginDataCallback handler, ResponseParser parser, String method);

    void onLoginSuccess(LoginInfoModelNew loginInfo);

    /**
     * Like onRetryRequest, it carries the full request so the login can continue once the extra
     * check passes.
     */
    void onSecondaryVerify(LoginInfoModelNew loginInfo, RequestClient client, String url,
                           Map<String, String> requestParams, LoginDataCallback handler, ResponseParser parser, String method);

    void onDeviceVerify(LoginInfoModelNew loginInfo);
}
