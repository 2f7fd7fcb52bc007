package com.ximalaya.ting.android.xmlog.action;

/**
 * The app's loader of the log writer's native library. The writer here is written in Java and
 * loads no library, so nothing is asked of the loader.
 */
public interface ILogLibLoader {
}
