/*
 * Debug logging gated by a switch. isDebug is a static field read on every call, so changing it
 * affects the next call.
 */
package com.ximalaya.ting.android.player;

import android.util.Log;

/**
 * Player log: written only while XMediaPlayerConstants.isDebug is on.
 */
public class Logger {
    public static void log(String tag, String msg) {
        if (XMediaPlayerConstants.isDebug) {
            Log.d(tag, msg);
        }
    }
}
