/*
 * Lazily created singleton holding the application context. It reads the version name and channel
 * through the package manager and passes on the SDK's device id.
 */
package com.ximalaya.ting.android.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

/**
 * What the app's requests say about the device and the app: device id, version name, channel.
 */
public class DeviceInfoHelper {
    /**
     * volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile DeviceInfoHelper instance;
    private final Context context;

    private DeviceInfoHelper(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for the life of the process.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments have no effect.
     */
    public static DeviceInfoHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfoHelper.class) {
                if (instance == null) {
                    instance = new DeviceInfoHelper(context);
                }
            }
        }
        return instance;
    }

    /** The SDK's device id (see CommonRequest.getDeviceId). */
    public String getDeviceUuid(Context context) {
        return CommonRequest.getInstance().getDeviceId();
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, when the package cannot be found.
            return "";
        }
    }

    /** The channel named by the manifest meta-data "APP_CHANNEL" ("" when there is none). */
    public String getChannel(Context context) {
        // Reads through the context passed in, not the stored one.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData == null ? null : info.metaData.getString("APP_CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
