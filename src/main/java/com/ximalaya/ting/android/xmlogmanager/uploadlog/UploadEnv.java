/*
 * Device and environment checks used by the uploader: whether a network is present, whether the
 * app is debuggable, and two string format tests.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class UploadEnv {
    public static boolean isDebug = false;

    /**
     * Caches the result of isDebuggable in the static isDebug field.
     */
    static void initDebugFlag(Context context) {
        isDebug = isDebuggable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            // A null context is treated as connected, so the check never blocks an upload.
            return true;
        } else {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
                if (mConnectivityManager == null) {
                    return false;
                } else if (Build.VERSION.SDK_INT < 23) {
                    NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        return true;
                    }
                } else if (mConnectivityManager.getActiveNetwork() != null) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    public static boolean isDebuggable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE.
            return (info.flags & 2) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An empty string returns true, and a null string throws.
     */
    public static boolean isAllDigits(String str) {
        for(int i = 0; i < str.length(); ++i) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isFiveSegmentId(String module) {
        // split drops trailing empty parts, so "a-b-c-d-" gives 4 parts and fails the test.
        String[] parts = module.split("-");
        return parts.length == 5;
    }
}
