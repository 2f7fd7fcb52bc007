/*
 * Passes time ranges on to ArrayUtils and tells the main process apart from the others by
 * comparing its process name with the package name.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.app.Application;
import android.content.Context;

/**
 * SDK helpers: schedule time ranges and the main-process check.
 */
public class BaseUtil {

    /** See ArrayUtils.checkTimeRange: -1 over, 0 now, 1 not begun. */
    public static int checkTimeRange(String range) {
        return ArrayUtils.checkTimeRange(range);
    }

    /** Whether this is the app's main process (the one named after the package). */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
