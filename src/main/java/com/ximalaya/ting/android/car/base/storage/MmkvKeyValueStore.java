/*
 * Backs the storage contract with one MMKV instance per namespace, opened in multi-process mode
 * and optionally encrypted with a key read from string resources. Every read and write first
 * rejects a null key through Preconditions and then calls the matching typed MMKV method. Cache
 * clearing and flushing pass straight through to MMKV.
 */
package com.ximalaya.ting.android.car.base.storage;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.car.base.AppResources;
import com.ximalaya.ting.android.car.base.util.Preconditions;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;

public class MmkvKeyValueStore implements KeyValueStore {
    /**
     * Set once in the constructor and shared by every method; two stores built with the same
     * namespace work on the same underlying MMKV data.
     */
    private MMKV store;

    public MmkvKeyValueStore(String namespace, boolean isEncrypted) {
        // The namespace becomes the MMKV ID, so a null one is rejected here with a
        // RuntimeException before MMKV is touched.
        checkKey(namespace);
        if (isEncrypted) {
            // The encryption key comes from an app string resource, so resources must be reachable
            // through AppContext when an encrypted store is built.
            String aesKey = ResourceUtil.getStringById(AppResources.StringResources.user_info_aes_password);
            // MULTI_PROCESS_MODE lets several processes of the app open the same file; MMKV itself
            // must be initialized before this call.
            store = MMKV.mmkvWithID(namespace, MMKV.MULTI_PROCESS_MODE, aesKey);
        } else {
            store = MMKV.mmkvWithID(namespace, MMKV.MULTI_PROCESS_MODE);
        }
    }

    @Override
    public void putInt(String key, int val) {
        checkKey(key);
        // encode is overloaded, and the static type of val selects the int variant here; each
        // typed put below works the same way.
        store.encode(key, val);
    }

    @Override
    public void putLong(String key, long val) {
        checkKey(key);
        store.encode(key, val);
    }

    @Override
    public void putBoolean(String key, boolean val) {
        checkKey(key);
        store.encode(key, val);
    }

    @Override
    public void putString(String key, String val) {
        checkKey(key);
        store.encode(key, val);
    }

    @Override
    public int getInt(String key) {
        checkKey(key);
        return store.decodeInt(key);
    }

    @Override
    public int getIntDefault(String key, int defaultValue) {
        checkKey(key);
        return store.decodeInt(key, defaultValue);
    }

    @Override
    public long getLong(String key) {
        checkKey(key);
        return store.decodeLong(key);
    }

    @Override
    public long getLongDefault(String key, long defaultValue) {
        checkKey(key);
        return store.decodeLong(key, defaultValue);
    }

    @Override
    public boolean getBooleanDefault(String key, boolean defaultValue) {
        checkKey(key);
        return store.decodeBool(key, defaultValue);
    }

    @Override
    public boolean contains(String key) {
        checkKey(key);
        return store.containsKey(key);
    }

    @Override
    public String getString(String key) {
        checkKey(key);
        return store.decodeString(key);
    }

    @Override
    public String getStringDefault(String key, String defaultValue) {
        checkKey(key);
        return store.decodeString(key, defaultValue);
    }

    @Override
    public void clearCache() {
        // Drops MMKV's in-memory copy without deleting stored data; later reads load from the file
        // again.
        store.clearMemoryCache();
    }

    @Override
    public void flush() {
        // Forces pending writes out to storage.
        store.sync();
    }

    private void checkKey(Object key){
        Preconditions.requireNonNull(key);
    }
}
