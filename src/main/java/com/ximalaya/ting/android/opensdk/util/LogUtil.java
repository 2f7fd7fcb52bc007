/*
 * Thin static wrappers over android.util.Log, using either the fixed tag "OpenSdk" or a tag the
 * caller gives. String.valueOf turns a null message into the text "null", so a null message never
 * throws here.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {
    private static final String TAG = "OpenSdk";

    public static void log(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}
