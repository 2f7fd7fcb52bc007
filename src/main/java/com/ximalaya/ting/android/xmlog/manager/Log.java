/*
 * Static log front whose d and e calls forward to whatever LogImp was set last, dropping records
 * while none is set.
 */
package com.ximalaya.ting.android.xmlog.manager;

/**
 * The log front of xmlog: records go to the writer set by setLogImp (Xlog once XmLogger is
 * initialised); before that they are dropped.
 */
public class Log {

    public interface LogImp {
        void logD(String tag, String msg);

        void logE(String tag, String msg);
    }

    /**
     * Volatile, so a writer set or cleared on one thread is seen by loggers on other threads
     * without locking.
     */
    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    /** Closes the writer; later records are dropped. */
    public static void appenderClose() {
        logImp = null;
    }

    /** Records reach the file as they are written, so nothing is left to flush. */
    public static void appenderFlush(boolean isSync) {
    }

    public static void d(String tag, String msg) {
        // Reading the field once keeps a concurrent appenderClose from clearing it between the
        // check and the call.
        LogImp imp = logImp;
        if (imp != null) {
            imp.logD(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logE(tag, msg);
        }
    }
}
