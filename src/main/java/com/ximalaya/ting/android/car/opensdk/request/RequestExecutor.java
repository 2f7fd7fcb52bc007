/*
 * Single static entry point that hands an OkHttp request, its params, app secret and url unchanged
 * to AccessTokenManager.executeAsync, which answers through the given callback.
 */
package com.ximalaya.ting.android.car.opensdk.request;

import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;

import java.util.Map;

import okhttp3.Request;

/**
 * Sends the IoT API requests of ApiClient through the SDK client, with its token handling
 * (login check, refresh on an expired token).
 */
public class RequestExecutor {

    public static void execute(Request request, IHttpCallBack callBack, Map<String, String> params,
                               String appSecret, String url) {
        AccessTokenManager.executeAsync(request, callBack, params, appSecret, url);
    }
}
