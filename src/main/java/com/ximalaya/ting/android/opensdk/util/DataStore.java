/*
 * Keeps one shared DatabaseHelper named "ting_data": getInstance creates it on first call only,
 * while resetInstance always replaces the shared instance with a new one.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

public class DataStore extends DatabaseHelper {
    private static DataStore instance;

    public DataStore(Context context, String fileDirName) {
        super(context, fileDirName);
    }

    public static DataStore getInstance(Context context) {
        if (instance == null) {
            instance = new DataStore(context, "ting_data");
        }
        return instance;
    }

    public static DataStore resetInstance(Context context) {
        instance = new DataStore(context, "ting_data");
        return instance;
    }
}
