/*
 * Runs three start-up steps in a fixed order: AppContext, then the open SDK request client, then
 * Glide.
 */
package com.ximalaya.ting.android.car;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

/**
 * The first step of AppRegistry.init: the application context, the SDK (app key and secret from the manifest
 * meta-data, the host setting) and the image loader.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        AppContext.init(context);
        CommonRequest.getInstance().init(context);
        // Forces Glide's first start here, which applies GeneratedAppGlideModuleImpl, rather than
        // waiting for the first image load.
        Glide.get(context);
    }
}
