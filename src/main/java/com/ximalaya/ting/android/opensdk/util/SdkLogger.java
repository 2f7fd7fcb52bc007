/*
 * Forwards to LogUtil. It adds a form that takes only a Throwable and logs its message under
 * "OpenSdk", plus a helper that finds where a log call came from.
 */
package com.ximalaya.ting.android.opensdk.util;

/**
 * The SDK's log; see LogUtil.
 */
public class SdkLogger {

    public static void log(Object message) {
        LogUtil.log(message);
    }

    public static void logError(Throwable t) {
        LogUtil.logError("OpenSdk", t.getMessage(), t);
    }

    public static void logError(Object tag, String message, Throwable t) {
        LogUtil.logError(String.valueOf(tag), message, t);
    }

    /** Where the caller of the caller stands (class.method:line), to put in a log line. */
    public static String getLineInfo() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // When the stack has three frames or fewer, this returns "" instead of failing on the
        // index.
        return stack.length > 3 ? stack[3].toString() : "";
    }
}
