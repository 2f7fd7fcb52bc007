/*
 * Two caches share the class lock: stores maps a namespace to its MmkvKeyValueStore, and instances
 * maps it to a PreferenceStore wrapping that same store. open, getStore and get all return the
 * cached store, while getInstance adds boolean reads and writes.
 */
package com.ximalaya.ting.android.car.carbusiness.prefs;

import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.storage.MmkvKeyValueStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Named key-value stores of the app; one store is opened per namespace and shared.
 */
public class PreferenceStore {
    /**
     * Entries are never removed, so the first store made for a namespace is the one every later
     * call returns.
     */
    private static final Map<String, KeyValueStore> stores = new HashMap<>();
    private static final Map<String, PreferenceStore> instances = new HashMap<>();

    private final KeyValueStore store;

    private PreferenceStore(KeyValueStore store) {
        this.store = store;
    }

    public static synchronized KeyValueStore open(String namespace) {
        KeyValueStore store = stores.get(namespace);
        if (store == null) {
            store = new MmkvKeyValueStore(namespace, false);
            stores.put(namespace, store);
        }
        return store;
    }

    public static KeyValueStore getStore(String namespace) {
        return open(namespace);
    }

    public static KeyValueStore get(String namespace) {
        return open(namespace);
    }

    public static synchronized PreferenceStore getInstance(String namespace) {
        PreferenceStore instance = instances.get(namespace);
        if (instance == null) {
            // Goes through open, so the wrapper and a direct open of the namespace share one
            // store; the nested lock is reentrant.
            instance = new PreferenceStore(open(namespace));
            instances.put(namespace, instance);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBooleanDefault(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }
}
