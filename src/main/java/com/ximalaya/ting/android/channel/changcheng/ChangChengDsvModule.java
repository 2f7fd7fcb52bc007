/*
 * Sets the SDK's request device id when the module attaches, taking the export serial number from
 * SvCarInfo when it is non-empty and the VIN otherwise. getInstance hands out one lazily created
 * instance, and release does nothing.
 */
package com.ximalaya.ting.android.channel.changcheng;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import dsv.platformadapter.app.SvCarInfo;

public class ChangChengDsvModule extends BaseModule {
    private static final LazySingleton<ChangChengDsvModule> instanceProvider = new LazySingleton() {
        @Override
        protected Object create() {
            return newInstance();
        }

        protected ChangChengDsvModule newInstance() {
            return new ChangChengDsvModule();
        }
    };

    public static ChangChengDsvModule getInstance() {
        return instanceProvider.get();
    }

    @Override
    public void attach(Context context) {
        String sn = SvCarInfo.getExportSerialNumber();
        String vin = SvCarInfo.getVIN();
        // TextUtils.isEmpty treats null and "" the same, so a null serial falls through to the
        // VIN. If both are empty, setDeviceId is not called at all.
        if (!TextUtils.isEmpty(sn)) {
            CommonRequest.getInstance().setDeviceId(context, sn);
        } else if (!TextUtils.isEmpty(vin)) {
            CommonRequest.getInstance().setDeviceId(context, vin);
        }
    }

    @Override
    public void release() {

    }
}
