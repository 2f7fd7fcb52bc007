package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's string preferences (file "opensdk_prefs").
 */
public class o {
    private static volatile o instance;
    private final SharedPreferences prefs;

    private o(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("opensdk_prefs", Context.MODE_PRIVATE);
    }

    public static o a(Context context) {
        if (instance == null) {
            synchronized (o.class) {
                if (instance == null) {
                    instance = new o(context);
                }
            }
        }
        return instance;
    }

    /** The saved string, "" when there is none. */
    public String a(String key) {
        return prefs.getString(key, "");
    }

    public void a(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
