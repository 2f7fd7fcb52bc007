/*
 * Hands a device serial to CommonRequest as its device id when the module is attached. attach
 * reads the ro.serialno system property through reflection on SystemProperties and falls back to
 * Build.SERIAL; if both are null or empty, no id is set. The single instance comes from a
 * LazySingleton.
 */
package com.ximalaya.ting.android.channel.wotewode;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.lang.reflect.Method;

/**
 * 渠道 Module，使用设备序列号初始化请求
 */
public class WoteWodeModule extends BaseModule{
    /**
     * create delegates to newModule, which is the only place the constructor is called.
     */
    private static final LazySingleton<WoteWodeModule> instance
            = new LazySingleton<WoteWodeModule>() {
        @Override
        protected WoteWodeModule create() {
            return newModule();
        }

        protected WoteWodeModule newModule() {
            return new WoteWodeModule();
        }
    };

    public static WoteWodeModule getInstance() {
        return instance.get();
    }

    @Override
    public void attach(Context context) {


        // Both serials are read before choosing, so getBuildSerial runs even when the property
        // value is used.
        String sn = getSerialNo();
        String snbuild = getBuildSerial();
        if (!TextUtils.isEmpty(sn)){
            CommonRequest.getInstance().setDeviceId(context,sn);
        }else if (!TextUtils.isEmpty(snbuild)){
            CommonRequest.getInstance().setDeviceId(context,snbuild);
        }

    }

    @Override
    public void release() {

    }

    /**
     * 读取序列号
     */
    private String getSerialNo() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    public String getBuildSerial(){
       return Build.SERIAL;
    }
}
