/*
 * Loads the native xlogger library when the class is first used and declares appenderOpen, which
 * is implemented in native code; Holder is empty.
 */
package com.ximalaya.ting.android.xlogger;

public class XLoggerJNI {
    static {
        // If the library cannot be loaded, class initialization fails, so native methods can never
        // run without it.
        System.loadLibrary("xlogger");
    }

    public native void appenderOpen(int cacheMills, int maxLogSize, String path, String prefix, String cachePath, int rollSize);

    public static class Holder {
    }

}
