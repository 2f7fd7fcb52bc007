package com.ximalaya.ting.android.opensdk.util;

/**
 * The SDK's log under the short name some callers use; see LogUtil.
 */
public class h {

    public static void a(Object message) {
        LogUtil.log(message);
    }

    public static void a(Throwable t) {
        LogUtil.logError("OpenSdk", t.getMessage(), t);
    }

    public static void a(Object tag, String message, Throwable t) {
        LogUtil.logError(String.valueOf(tag), message, t);
    }

    /** Where the caller of the caller stands (class.method:line), to put in a log line. */
    public static String b() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        return stack.length > 3 ? stack[3].toString() : "";
    }
}
