/*
 * Declares a typed key-value storage contract. Callers write ints, longs, booleans and strings
 * under string keys, read them back with or without a fallback default, test whether a key is
 * present, and control caching and persistence through separate calls.
 */
package com.ximalaya.ting.android.car.base.storage;

public interface KeyValueStore {

    void putInt(String key, int val);
    void putLong(String key, long val);
    void putBoolean(String key, boolean val);
    void putString(String key, String val);

    int getInt(String key) ;
    int getIntDefault(String key, int defaultValue);
    long getLong(String key);
    long getLongDefault(String key, long defaultValue);
    boolean getBooleanDefault(String key, boolean defaultValue);

    boolean contains(String key);
    String getString(String key);
    String getStringDefault(String key, String defaultValue);

    /**
     * Dropping the in-memory cache and pushing writes to storage (flush) are separate operations.
     */
    void clearCache();

    void flush();
}
