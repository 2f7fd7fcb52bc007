/*
 * Lazily created singleton whose one flag the service reads before every widget update: on a track
 * switch, on play start and when playing ends.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

/**
 * Player settings the app changes at run time: whether the player service keeps the SDK's own
 * home-screen widget (NewAppWidget) up to date. On by default; a car widget of the app's own turns
 * it off (CarWidgetProvider.start).
 */
public class PlayerSettings {
    private static PlayerSettings instance;
    /**
     * Volatile so a change made on any thread is seen by the service's next read.
     */
    private volatile boolean updateAppWidget = true;

    public static synchronized PlayerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerSettings();
        }
        return instance;
    }

    /**
     * Whether the service updates the SDK widget.
     */
    public boolean isUpdateAppWidget() {
        return updateAppWidget;
    }

    public void setUpdateAppWidget(boolean updateAppWidget) {
        this.updateAppWidget = updateAppWidget;
    }
}
