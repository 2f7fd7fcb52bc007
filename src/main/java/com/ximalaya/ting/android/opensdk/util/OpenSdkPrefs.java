/*
 * A process-wide singleton over one private SharedPreferences file. The context of the first
 * getInstance call fixes the instance, and contexts passed later are ignored. Writes use apply, so
 * they show in memory at once and reach disk in the background.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's string preferences (file "opensdk_prefs").
 */
public class OpenSdkPrefs {
    private static volatile OpenSdkPrefs instance;
    private final SharedPreferences prefs;

    private OpenSdkPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("opensdk_prefs", Context.MODE_PRIVATE);
    }

    public static OpenSdkPrefs getInstance(Context context) {
        // Double-checked locking: the volatile field lets other threads see the instance only once
        // it is fully built.
        if (instance == null) {
            synchronized (OpenSdkPrefs.class) {
                if (instance == null) {
                    instance = new OpenSdkPrefs(context);
                }
            }
        }
        return instance;
    }

    /** The saved string, "" when there is none. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
