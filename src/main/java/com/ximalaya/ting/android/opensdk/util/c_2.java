package com.ximalaya.ting.android.opensdk.util;

import android.app.Application;
import android.content.Context;

/**
 * Helpers under the short name some callers use.
 */
public class c_2 {

    /** See ArrayUtils.checkTimeRange: -1 over, 0 now, 1 not begun. */
    public static int a(String range) {
        return ArrayUtils.checkTimeRange(range);
    }

    /** Whether this is the app's main process (the one named after the package). */
    public static boolean b(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
