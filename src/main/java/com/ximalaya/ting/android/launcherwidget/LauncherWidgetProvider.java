/*
 * Passes the init broadcast request to GkuiWidgetProvider unchanged, so callers need only this
 * class.
 */
package com.ximalaya.ting.android.launcherwidget;

import android.content.Context;

import com.ximalaya.ting.android.widget2.GkuiWidgetProvider;

/**
 * The launcher's widget is {@link GkuiWidgetProvider}; this name asks it to initialise.
 */
public class LauncherWidgetProvider {

    public static void sendInitBroadcast(Context context) {
        GkuiWidgetProvider.sendInitBroadcast(context);
    }
}
