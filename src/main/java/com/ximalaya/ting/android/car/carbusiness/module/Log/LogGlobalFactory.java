/*
 * Supplies the log upload machinery with an identity record and an HTTP client. The constructor
 * fetches AppConfig from ModuleRegistry once. Each getGlobal call then reads the app code,
 * channel, version, device id and uid from it and builds a new Global. getHttpClient hands out the
 * client held by BaseCall.
 */
package com.ximalaya.ting.android.car.carbusiness.module.Log;

import android.util.Log;

import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.appconfig.AppConfig;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.Global;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.GlobalProvider;

import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.OkHttpClient;

public class LogGlobalFactory implements GlobalProvider {

    /**
     * Looked up once at construction, so ModuleRegistry must already map AppConfig by then; every
     * later getGlobal call reads through this reference.
     */
    private AppConfig appConfig;

    public LogGlobalFactory() {
        appConfig = ModuleRegistry.get(AppConfig.class);
    }

    @Override
    public Global getGlobal() {
        String deviceId = appConfig.getDeviceId();
        // The raw device id is not sent: it is hashed into a name-based UUID, so the same device
        // id always yields the same value.
        String deviceUuid = String.valueOf(UUID.nameUUIDFromBytes(deviceId.getBytes()));
        Global global2 = new Global.GlobalBuilder()
                .setAppId(appConfig.getAppCode())
                .setChannel(appConfig.getChannel())
                .setVersion(appConfig.getVersion())
                .setDeviceId(deviceUuid)
                .build();
        // A uid is attached only when AppConfig returns something other than the sentinel
        // "can_not_get_uid"; otherwise no uid is set on this Global.
        if (!appConfig.getUid().equals("can_not_get_uid")) {//能获取到uid的时候
            global2.setUid(appConfig.getUid());
        }
        HashMap<String, String> hashMap = new HashMap<String, String>() {
            {
                put("AppKey", AppInfo.getAppKey());
            }
        };
        global2.setExt(hashMap);

        Log.e("devtag", "CreateGlobalFactory/createGlobalFactory: ");
        return global2;
    }

    @Override
    public OkHttpClient getHttpClient() {
        return BaseCall.getInstance().getHttpClient((URL) null);
    }
}
