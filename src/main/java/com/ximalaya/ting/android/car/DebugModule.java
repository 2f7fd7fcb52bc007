/*
 * Writes one debug log line per destroyed page, naming its class.
 */
package com.ximalaya.ting.android.car;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.util.AppContext;

/**
 * Debug-build diagnostics: logs page destruction so a page that is never destroyed stands out.
 */
public class DebugModule {

    private static final String TAG = "DebugModule";

    public static void onFragmentDestroy(Fragment fragment) {
        // Release builds only pay for this check.
        if (AppContext.isDebuggable()) {
            Log.d(TAG, "fragment destroyed: " + fragment.getClass().getName());
        }
    }
}
