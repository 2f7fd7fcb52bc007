/*
 * Sorts the active network by transport into NONE, WIFI, MOBILE or OTHER. Wi-Fi is checked before
 * cellular, so a network that reports both counts as WIFI. Any other connected transport is OTHER.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The device's network state, as the SDK's player sees it.
 */
public class NetworkUtils {

    public enum NetworkState {
        NONE, WIFI, MOBILE, OTHER
    }

    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or no capabilities for it all end as
        // NONE.
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return NetworkState.NONE;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkState.WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkState.MOBILE;
        }
        return NetworkState.OTHER;
    }

    /**
     * Returns true for WIFI, MOBILE and OTHER alike. It tells only that a network is active, not
     * that the network is validated.
     */
    public static boolean isNetworkConnected(Context context) {
        return getNetworkState(context) != NetworkState.NONE;
    }
}
