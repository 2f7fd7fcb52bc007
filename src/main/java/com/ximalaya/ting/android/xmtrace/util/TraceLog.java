/*
 * Level-gated wrapper over android.util.Log: a message is written only when its level is at least
 * minLevel. minLevel defaults to Integer.MAX_VALUE, so nothing is logged until setMinLevel lowers
 * it. Example: setMinLevel(Log.INFO) lets info, warn and error through and drops verbose and
 * debug.
 */
package com.ximalaya.ting.android.xmtrace.util;

import android.util.Log;

public class TraceLog {
    private static int minLevel = Integer.MAX_VALUE;

    public static void setMinLevel(int minLevel) {
        TraceLog.minLevel = minLevel;
    }

    public static void verbose(String tag, String msg) {
        if (isLoggable(Log.VERBOSE)){
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isLoggable(Log.DEBUG)){
            // "" + msg turns a null message into the text "null", while verbose passes msg
            // unchanged.
            Log.d(tag,"" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isLoggable(Log.INFO)){
            Log.i(tag,"" + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(Log.WARN)){
            Log.w(tag,"" + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isLoggable(Log.ERROR)){
            Log.e(tag,"" + msg);
        }
    }

    private static boolean isLoggable(int level) {
        if (minLevel <= level){
            return true;
        }

        return false;
    }
}
