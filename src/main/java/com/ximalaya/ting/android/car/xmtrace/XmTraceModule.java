/*
 * Lazily created singleton module that starts the trace library when attached. attach reads the xm
 * code from CommonRequest, replaces it with a name-based UUID made from its UTF-8 bytes, builds a
 * TraceConfig around an XmTraceConfig provider with fixed product id, environment and type plus
 * the current uid and app key, sets upload mode and interval, then initialises XmTraceApi and
 * InstanceFactory. An ApiException anywhere in that sequence stops the remaining steps, so the
 * trace library stays uninitialised.
 */
package com.ximalaya.ting.android.car.xmtrace;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.factory.InstanceFactory;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.XmTraceApi;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class XmTraceModule extends BaseModule {

    public static XmTraceModule getInstance() {
        return holder.get();
    }

    private static final LazySingleton<XmTraceModule> holder = new LazySingleton<XmTraceModule>() {
        @Override
        protected XmTraceModule createInstance() {
            return new XmTraceModule();
        }
    };

    @Override
    public void attach(Context context) {
        try {
            String xmCode = CommonRequest.getInstance().getXmCode();
            try {
                // nameUUIDFromBytes is deterministic, so the same xm code always maps to the same
                // UUID; if encoding fails, the raw xm code is kept.
                xmCode = UUID.nameUUIDFromBytes(xmCode.getBytes("UTF-8")).toString();
                Log.e("tracedev", "XmTraceModule/init: " + xmCode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TraceConfig xmTraceConfig = new TraceConfig.TraceConfigBuilder(context, new XmTraceConfig(context))
                    .setXmCode(xmCode)
                    .setProductId("9998")
                    .setDebug(false)
                    .setUid(String.valueOf(LoginModule.getInstance().getUid())) // 用户uid
                    .setAppKey(AppInfo.getAppKey())
                    .setEnvironment(1)
                    .setType(2)
                    .build();
            // Set on the built config before init, so init sees these values.
            xmTraceConfig.setUploadMode(2);
            xmTraceConfig.setUploadInterval(10);
            XmTraceApi.getInstance().init(context, xmTraceConfig);
            InstanceFactory.create(context);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {

    }
}
