/*
 * Passes the main page's start and stop calls straight to CarWidgetProvider, adding no state or
 * checks of its own.
 */
package com.ximalaya.ting.android.widget;

import android.content.Context;

/**
 * Starts and stops the in-process desktop widget with the main page; the widget itself is
 * {@link CarWidgetProvider}.
 */
public class WidgetController {

    public static void start(Context context) {
        CarWidgetProvider.start(context);
    }

    public static void stop(Context context) {
        CarWidgetProvider.stop(context);
    }
}
