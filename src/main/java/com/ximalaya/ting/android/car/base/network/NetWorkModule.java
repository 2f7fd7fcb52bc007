/*
 * Lazily created module. attach stores the context in AppContext, where NetworkUtils reads it.
 * release has nothing to undo.
 */
package com.ximalaya.ting.android.car.base.network;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.util.AppContext;

/**
 * Network module of the main process: gives NetworkUtils the application context it reads the
 * connectivity state from.
 */
public class NetWorkModule extends BaseModule {
    /**
     * newInstance supplies the module when LazySingleton first needs one.
     */
    private static final LazySingleton<NetWorkModule> instanceHolder = new LazySingleton<NetWorkModule>() {
        @Override
        protected NetWorkModule newInstance() {
            return new NetWorkModule();
        }
    };

    public static NetWorkModule getInstance() {
        return instanceHolder.get();
    }

    @Override
    public void attach(Context context) {
        // Must run before any NetworkUtils call, which gets its ConnectivityManager through
        // AppContext.
        AppContext.init(context);
    }

    @Override
    public void release() {

    }
}
