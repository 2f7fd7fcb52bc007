/*
 * Wraps one private SharedPreferences file for string reads and writes; instances given the same
 * name share the data.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small key-value store kept on the device under the given name.
 */
public class DatabaseHelper {
    private final SharedPreferences store;

    public DatabaseHelper(Context context, String fileDirName) {
        store = context.getApplicationContext().getSharedPreferences(fileDirName, Context.MODE_PRIVATE);
    }

    /** The saved value, null when there is none. */
    public String getString(String key) {
        return store.getString(key, null);
    }

    public void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString sees the value.
        store.edit().putString(key, value).apply();
    }
}
