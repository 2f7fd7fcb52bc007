/*
 * Passes every debug message straight to android.util.Log at debug level, with no filtering or
 * switch.
 */
package com.ximalaya.ting.android.xmutil;

import android.util.Log;

/**
 * Debug logging of the shared utilities.
 */
public class LogConfig {

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
