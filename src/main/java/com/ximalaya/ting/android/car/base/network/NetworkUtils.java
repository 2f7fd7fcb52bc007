/*
 * Answers whether the device is online by querying the ConnectivityManager afresh each time, with
 * no caching.
 */
package com.ximalaya.ting.android.car.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ximalaya.ting.android.car.base.util.AppContext;

/**
 * Network state of the device, read from the ConnectivityManager on each call.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Both aliases return exactly what isNetworkAvailable returns.
     */
    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }
}
