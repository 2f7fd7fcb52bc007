/*
 * Reads a device id and a VIN from the system service proxy under config keys 4 and 18 when the
 * module attaches. The first non-empty value becomes the SDK device id. getInstance returns one
 * lazily created instance, and release does nothing.
 */
package com.ximalaya.ting.android.channel.changcheng;

import android.content.Context;
import android.text.TextUtils;

import com.adayo.systemserviceproxy.SystemServiceManager;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

public class ChangChengSystemServiceModule extends BaseModule {

    private static final LazySingleton<ChangChengSystemServiceModule> instanceProvider = new LazySingleton() {
        @Override
        protected Object create() {
            return newInstance();
        }

        protected ChangChengSystemServiceModule newInstance() {
            return new ChangChengSystemServiceModule();
        }
    };

    public static ChangChengSystemServiceModule getInstance() {
        return instanceProvider.get();
    }

    @Override
    public void attach(Context context) {
        SystemServiceManager systemServiceManager = SystemServiceManager.getInstance();
        String deviceId = systemServiceManager.getSystemConfigInfo((byte) 4);
        String vin = systemServiceManager.getSystemConfigInfo((byte) 18);
        // Both keys are read up front, even when the first one is enough. Null and empty count the
        // same, and if both are empty setDeviceId is not called.
        if (!TextUtils.isEmpty(deviceId)) {
            CommonRequest.getInstance().setDeviceId(context, deviceId);
        } else if (!TextUtils.isEmpty(vin)) {
            CommonRequest.getInstance().setDeviceId(context, vin);
        }
    }

    @Override
    public void release() {

    }
}
