/*
 * Supplies the trace library's RequestProvider settings and logging hooks: fixed flags and session
 * timeout, an HTTP client from BaseCall, a header map with the app key, and the current user id
 * and device id. logEvent forwards to XmLogger as given, while logEventWithStatus adds
 * orientation, kid mode and a login status code to each record. The login service is looked up
 * from ModuleRegistry once, when the object is created.
 */
package com.ximalaya.ting.android.car.xmtrace;

import android.content.Context;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.device.DeviceUtils;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmtrace.RequestProvider;
import com.ximalaya.ting.android.xmtrace.model.UploadEvent;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class XmTraceConfig implements RequestProvider {
    private Context context = null;
    /**
     * Resolved at construction; every later status log uses this same reference.
     */
    private LoginService userManager = ModuleRegistry.get(LoginService.class);

    public XmTraceConfig(Context context) {
        this.context = context;
    }

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public boolean isUploadEnabled() {
        return true;
    }

    @Override
    public int getSessionTimeout() {
        return 30;
    }

    @Override
    public OkHttpClient createCall(String url) {
        // The url argument is not passed on; each call asks BaseCall for a client built with a
        // null URL.
        return BaseCall.getInstance().create((URL) null);
    }

    @Override
    public void logEvent(String service, String data, Map<String, Object> params) {
        // The caller's params are attached unchanged, with none of the status fields added below.
        XmLogger.log(XmLogger.Builder.buildLog(service, data).putObject(params));
    }

    @Override
    public void logEventWithStatus(String service, String data, String status) {
        // All values are stored as strings, so booleans become "true" or "false".
        Map<String, String> params = new HashMap<>();
        {
            params.put("isLandScape", String.valueOf(ScreenUtil.isLandscape()));
            params.put("isKidMode", String.valueOf(CarModeModule.getInstance().isKidMode()));
        }
        {
            boolean isLogin = userManager.isLogin();

            // Missing login info counts as not VIP.
            boolean isVip = userManager.getLoginInfo() != null && userManager.getLoginInfo().isVip();

            // VIP status only counts when logged in, so a logged-out user whose info still says
            // VIP is recorded as "0".
            if (isLogin) {
                if (isVip) {
                    params.put("userStatus", "2"); // vip用户
                } else {
                    params.put("userStatus", "1"); // 非vip用户
                }
            } else {
                params.put("userStatus", "0"); // 未登录用户
            }
        }
        // The status string becomes the content of the log record, separate from the params map.
        XmLogger.log(XmLogger.Builder.buildLog(service, data, params).setContent(status));
    }

    @Override
    public String getUploadUrl() {
        return null;
    }

    @Override
    public void onUploadResult(long l, String s) {

    }

    @Override
    public void logUploadEvent(String s, String s1, String s2, UploadEvent uploadEvent) {

    }

    @Override
    public long getUserId() {
        // Read on each call, so it follows the current login.
        return LoginModule.getInstance().getUid();
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so changes a caller makes do not carry over.
        return new HashMap<String, String>() {
            {
                put("AppKey", AppInfo.getAppKey());
            }
        };
    }

    @Override
    public Map<String, String> getExtraHeaders() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return DeviceUtils.getImei(AppContext.getContext());
    }

    @Override
    public String getSecretKey() {
        return null;
    }

}
