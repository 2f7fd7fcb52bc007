/*
 * Application entry. onCreate readies MMKV storage and registers the activity tracker. Both memory
 * callbacks go to BusinessModule after the framework's own handling.
 */
package com.ximalaya.ting.android.car;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.carbusiness.BusinessModule;
import com.ximalaya.ting.android.car.framework.manager.ActivityManager2;

/**
 * The application: storage is ready before the first activity's fields are built (they reach the modules), the
 * activity stack is tracked from the start, and memory callbacks go to the modules.
 */
public class CarApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the tracker is registered and before any activity is created.
        MMKV.initialize(this);
        ActivityManager2.getInstance().register(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The super call runs first, then the modules are told.
        BusinessModule.getInstance().dispatchLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is forwarded exactly as received.
        BusinessModule.getInstance().dispatchTrimMemory(level);
    }
}
