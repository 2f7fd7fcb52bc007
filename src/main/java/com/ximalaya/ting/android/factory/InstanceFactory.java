/*
 * Copies the display's pixel width and height into PageTracker's static fields. They are read
 * once; a later rotation or resize changes nothing unless create runs again.
 */
package com.ximalaya.ting.android.factory;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ximalaya.ting.android.xmtrace.page.PageTracker;

/**
 * Sets up the trace SDK's shared state that needs the app context, once the trace API is
 * initialised: the screen size that page lookups measure against.
 */
public class InstanceFactory {

    public static void create(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        PageTracker.screenWidth = metrics.widthPixels;
        PageTracker.screenHeight = metrics.heightPixels;
    }
}
