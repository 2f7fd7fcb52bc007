/*
 * Module that sets up the two HTTP clients when attached and releases one of them on release; it
 * is reached as a lazily created singleton.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.login.request.RefreshTokenRequest;

/**
 * 请求的初始化
 */
public class RequestModule extends BaseModule {

    /**
     * The instance is created on the first getInstance call; the private constructor keeps other
     * code from making more.
     */
    private static final LazySingleton<RequestModule> instance = new LazySingleton<RequestModule>() {
        @Override
        protected RequestModule newInstance() {
            return new RequestModule();
        }
    };

    private RequestModule() {
    }

    public static RequestModule getInstance() {
        return instance.get();
    }

    @Override
    public void attach(Context context) {
        // Token callback registration and ApiClient setup with HTTPS enabled run only in the main
        // process, while CommonRequest is initialized in every process with HTTPS turned off.
        if (AppInfo.isMainProcess()) {
            RefreshTokenRequest.getInstance().registerTokenCallback();
            ApiClient.getInstance().init(context, AppInfo.getAppSecret());
            ApiClient.getInstance().setHttpsEnabled(true);
        }
        CommonRequest.getInstance().init(context);
        CommonRequest.getInstance().setUseHttps(false);
    }

    @Override
    public void release() {
        // Only CommonRequest is released here.
        CommonRequest.release();
    }
}
