/*
 * Holds process-wide request state (a main-looper handler, the application context and a lazily
 * read package name) and builds an app parameter string from device information. init must run
 * first, because getPackageName and buildAppParams both read appContext. The handler is also
 * passed to the dispatcher that is created when the class loads.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.device.DeviceInfoHelper;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.CallbackDispatcher;

/**
 * 网络请求基类
 */

public class BaseRequest {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    public static Handler mainHandler                      = new Handler(Looper.getMainLooper());
    public static Context               appContext;
    private static String packageName                      = "";
    private static CallbackDispatcher dispatcher   = new CallbackDispatcher(mainHandler);

    public interface IRequestCallBack<T> {
        T success(String response) throws Exception;
    }

    public static void init(Context context) throws ApiException {
        if (context != null) {
            // Keeps the application context rather than the given one, so this static field never
            // pins a shorter-lived context such as an Activity.
            appContext = context.getApplicationContext();
        } else {
            throw new ApiException(-1, "BaseRequest.init(Context context) context cannot be null");
        }
    }

    public static String getPackageName() {
        // The initial value means the name has not been read yet. The first call fills it from
        // appContext, later calls return the cached value, and a null value is returned as it is.
        if (packageName != null && packageName.equals("")) {
            packageName = appContext.getPackageName();
        }
        return packageName;
    }

    public static String buildAppParams() {
        // 添加配置信息
        StringBuilder sb = new StringBuilder();
        // With version "2.0" the result has the shape
        // "1&_device=android&<uuid>&2.0;channel=<channel>;impl=<package>;". When the version is
        // empty, that part is left out and the string reads "...&<uuid>&;channel=...".
        sb.append("1");
        sb.append("&_device=");
        sb.append("android");
        sb.append("&");
        sb.append(DeviceInfoHelper.getInstance(appContext).getDeviceUuid(appContext));
        sb.append("&");
        String versionName = DeviceInfoHelper.getInstance(appContext).getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            sb.append(versionName);
        }

        sb.append(";").append("channel=").append(DeviceInfoHelper.getInstance(appContext).getChannel(appContext)).append(";")
                .append("impl=").append(getPackageName()).append(";");
        return sb.toString();
    }
}
