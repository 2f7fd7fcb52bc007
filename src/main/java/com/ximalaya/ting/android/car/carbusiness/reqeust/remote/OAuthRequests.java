/*
 * Runs a two-step OAuth code flow for scan-to-authorize login. authorize signs a form POST with
 * the client secret and sends it through AccessTokenManager.executeAsync. handleAuthCallback then
 * reads the code query parameter from the request that produced that response, and
 * requestAccessToken signs a second form request that carries the client id, secret, device id,
 * grant type and that code. The token reply body becomes a LoginResponse that is posted to the
 * caller through CommonRequest.delivery, and errors from each step go to the same callback. The
 * steps must run in this order because the token exchange needs the code from the first response.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.login.constant.LoginUrls;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.request.RequestBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class OAuthRequests {
    /**
     * Base address of the account auth callback; it is used only to seed redirectUrl.
     */
    private static String callbackUrl = "https://api.audio.example/os-console/os-ucenter/account/auth-callback/";
    /**
     * Public and mutable, and it is the URL the code-exchange request is signed and built against,
     * so reassigning it changes that request for every later authorization.
     */
    public static String redirectUrl = "" + callbackUrl;

    /**
     * 扫一扫授权请求接口调用
     *
     * @param authorizeUrl authorize url
     * @param params       请求参数
     */
    public static void authorize(String authorizeUrl, Map<String, String> params
            , final IDataCallBack<LoginResponse> callback) {
        Request request = null;
        try {
            // Form-encoded body signed with the client secret; the Content-Type header is added
            // after signing so the builder output is sent as a form.
            request = RequestBuilder.buildSignedPostRequest(
                    authorizeUrl, params, CommonRequest.getInstance().getClientSecret(), true)
                    .header("Content-Type", "application/x-www-form-urlencoded").build();
        } catch (ApiException e) {
            // A signing failure is reported by calling onError directly rather than through
            // CommonRequest.delivery, and the return stops any request from being sent.
            if (callback != null) {
                callback.onError(new ApiErrorResponse(e.getStatus(), e.getMessage()));
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendAuthRequest(authorizeUrl, params, callback, request);

    }

    private static void sendAuthRequest(String authorizeUrl, Map<String, String> params,
                                        final IDataCallBack<LoginResponse> callback, Request request) {
        // Besides the built request, the raw params, client secret and authorize URL are handed to
        // executeAsync as well.
        AccessTokenManager.executeAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                // A completed HTTP response is treated as the redirect carrying the code; the
                // token exchange starts from here.
                handleAuthCallback(response, callback);
            }

            @Override
            public void onFailure(ApiErrorResponse errorResponse) {
                // Transport or API failures of the first step are posted through delivery, the
                // same path the later steps use.
                CommonRequest.delivery.postError(errorResponse, callback);
            }
        }, params, CommonRequest.getInstance().getClientSecret(), authorizeUrl);
    }

    private static void handleAuthCallback(Response response, final IDataCallBack<LoginResponse> callback) {
        // oauth 服务器返回的code, code之后可用于换取Access Token
        String oAuthCode = null;
        try {
            // In OkHttp, response.request() is the last request sent, after any redirects, so the
            // code comes from the final URL's query string rather than from the body;
            // queryParameter yields null when the parameter is absent.
            oAuthCode = response.request().url().queryParameter("code");
            Request request = null;
            // The same map is both signed into the request and passed to executeAsync, so it must
            // hold every field before the request is built.
            final HashMap<String, String> body = new HashMap<String, String>();
            try {
                body.put("client_id", CommonRequest.getInstance().getClientId());
                body.put("client_secret", CommonRequest.getInstance().getClientSecret());
                body.put("device_id", CommonRequest.getInstance().getDeviceId());
                body.put("grant_type", "authorization_code");
                body.put("code", oAuthCode);
                request = RequestBuilder.buildSignedRequest(redirectUrl, body, CommonRequest.getInstance().getClientSecret(), true)
                        .header("Content-Type", "application/x-www-form-urlencoded").build();
            } catch (ApiException e) {
                if (callback != null) {
                    CommonRequest.delivery.postError(new ApiErrorResponse(e.getStatus(),
                            e.getMessage()), callback);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    CommonRequest.delivery.postError(new ApiErrorResponse(-1, e.getMessage()), callback);
                }
                return;
            }

            // Only reached when the signed request was built without throwing.
            requestAccessToken(request, body, callback);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw HashMap body is forwarded unchanged to executeAsync together with the access-token
     * URL from LoginUrls.
     */
    private static void requestAccessToken(Request request, HashMap body, final IDataCallBack<LoginResponse> callback) {
        //通过返回的code 请求用户access token 信息
        AccessTokenManager.executeAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response accessTokenResponse) {

                String tokenResponseStr = null;
                try {
                    // Reading the body can throw IOException; that case is reported with status -1
                    // and returns before any parsing.
                    tokenResponseStr = new HttpResult(accessTokenResponse).getBodyString();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        CommonRequest.delivery.postError(new ApiErrorResponse(-1, e.getMessage()), callback);
                    }
                    return;
                }
                // The whole body string is mapped onto LoginResponse, and the result is delivered
                // as a success without checking its fields.
                LoginResponse tokenResponse = JsonUtil.fromJson(tokenResponseStr, LoginResponse.class);
                if (callback != null) {
                    CommonRequest.delivery.postSuccess(callback, tokenResponse);
                }
            }

            @Override
            public void onFailure(ApiErrorResponse errorResponse) {
                CommonRequest.delivery.postError(errorResponse, callback);
            }
        }, body, CommonRequest.getInstance().getClientSecret(), LoginUrls.accessTokenUrl());
    }
}
