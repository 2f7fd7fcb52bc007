/*
 * Holds the singleton container for modules that are initialised synchronously and receive
 * application lifecycle events. The request module is attached in every process, while the
 * network, login and player modules are attached only when AppInfo reports the main process.
 * initialize, dispatchLowMemory, dispatchTrimMemory and dispatchRelease each use ReflectUtil to
 * call onInit, onLowMemory, onTrimMemory or onRelease on this instance, on the caller's thread.
 */
package com.ximalaya.ting.android.car.carbusiness;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.network.NetWorkModule;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.carbusiness.util.ReflectUtil;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.reqeust.RequestModule;

public class BusinessModule extends BaseModule {
    private static String logTag = BusinessModule.class.getSimpleName();

    private static final LazySingleton<BusinessModule> instanceHolder = new LazySingleton<BusinessModule>() {
        @Override
        protected BusinessModule createInstance() {
            return new BusinessModule();
        }
    };

    private BusinessModule() {
        // Attached before the process check, so this module is present in every process.
        registerModule(RequestModule.getInstance());
        //主进程才能执行
        if (AppInfo.isMainProcess()) {
            registerModule(NetWorkModule.getInstance());
            registerModule(LoginModule.getInstance());
            registerModule(PlayerModule.getInstance());
        }
    }

    public static BusinessModule getInstance() {
        return instanceHolder.get();
    }

    @Override
    public void attach(Context ctx) {

    }

    @Override
    public void release() {

    }

    /**
     * Blocks the caller until onInit returns; the two logged timestamps measure how long that
     * takes.
     */
    public void initialize(Context context) {
        Log.w(logTag, "initialize start: " + System.currentTimeMillis());
        ReflectUtil.invokeMethod(BusinessModule.this, "onInit", new Class[]{Context.class}, new Object[]{context});
        Log.w(logTag, "initialize end: " + System.currentTimeMillis());
    }

    public void dispatchLowMemory() {
        ReflectUtil.invokeMethod(BusinessModule.this, "onLowMemory", new Class[0], new Object[0]);
    }

    public void dispatchTrimMemory(int level) {
        // The primitive int.class selects an onTrimMemory overload that takes a plain int, not an
        // Integer.
        ReflectUtil.invokeMethod(BusinessModule.this, "onTrimMemory", new Class[]{int.class}, new Object[]{level});
    }

    public void dispatchRelease() {
        ReflectUtil.invokeMethod(BusinessModule.this, "onRelease", new Class[0], new Object[0]);
    }

    public void registerModule(BaseModule module) {
        attachModule(module);
    }


}
