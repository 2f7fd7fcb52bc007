/*
 * Passes the init broadcast request to Link06WidgetProvider unchanged, so callers need only this
 * class.
 */
package com.ximalaya.ting.android.desktopwidget;

import android.content.Context;

import com.ximalaya.ting.android.widget3.Link06WidgetProvider;

/**
 * The desktop's widget is {@link Link06WidgetProvider}; this name asks it to initialise.
 */
public class DesktopWidgetProvider {

    public static void sendInitBroadcast(Context context) {
        Link06WidgetProvider.sendInitBroadcast(context);
    }
}
