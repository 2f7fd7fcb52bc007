/*
 * Exposes one app-wide MMKV store under the namespace "ting_car_data" through static methods that
 * forward unchanged to it. The store is opened encrypted unless the installed app is debuggable.
 */
package com.ximalaya.ting.android.car.base.util;

import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.storage.MmkvKeyValueStore;

/**
 * 用于保存全局性的用户偏好信息
 */
public class AppPrefs {
    /**
     * Built when AppPrefs is first touched; AppContext must already hold a context at that point,
     * or isDebuggable throws and the class fails to initialize.
     */
    private static final KeyValueStore store = new MmkvKeyValueStore("ting_car_data",
            !AppContext.isDebuggable());

    public static void putInt(String key, int val) {
        store.putInt(key, val);
    }

    public static void putLong(String key, long val) {
        store.putLong(key, val);
    }

    public static void putBoolean(String key, boolean val) {
        store.putBoolean(key, val);
    }

    public static void putString(String key, String val) {
        store.putString(key, val);
    }

    /**
     * Forwards to getInt without a default, so an absent key yields whatever MMKV returns for a
     * missing int.
     */
    public static int getInt(String key) {
        return store.getInt(key);
    }

    public static int getIntDefault(String key, int defaultValue) {
        return store.getIntDefault(key, defaultValue);
    }

    public static long getLongDefault(String key, long defaultValue) {
        return store.getLongDefault(key, defaultValue);
    }

    public static boolean contains(String key) {
        return store.contains(key);
    }

    public static boolean getBooleanDefault(String key, boolean defaultValue) {
        return store.getBooleanDefault(key, defaultValue);
    }

    public static String getString(String key) {
        return store.getString(key);
    }

    public static String getStringDefault(String key, String defaultValue) {
        return store.getStringDefault(key, defaultValue);
    }

    public static void clearCache() {
        // Delegates to the store's flush, which syncs pending writes to storage.
        store.flush();
    }
}
