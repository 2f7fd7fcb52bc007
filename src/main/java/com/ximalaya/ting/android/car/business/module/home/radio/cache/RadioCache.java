/*
 * Keeps one process-wide, in-memory list of radio lists, each stored under a string key with the
 * time it was saved. saveRadios writes or overwrites an entry and restarts its clock, and
 * getCachedRadios hands back a copy only while the entry is less than 30 minutes old. clearCache,
 * clear and removeLocalEntries drop entries. Each writer locks on the shared instance returned by
 * getInstance.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.cache;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.business.model.RadioCommonMulityItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：按 key 缓存电台列表数据，30 分钟内有效
 */
public class RadioCache {

    /**
     * Searched linearly by key. saveRadios updates any entry that matches before it adds one, so
     * entries added through it hold one entry per key.
     */
    private List<CacheEntry> entries = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is built the first time SingletonHolder is touched, and JVM class
     * initialisation makes that creation happen once.
     */
    public static RadioCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Never returns null; a missing key and an expired entry both give a new empty list. Example:
     * an entry saved at time T is returned up to T+29 min, since the window is 30*60*1000 =
     * 1,800,000 ms, and gives an empty list at T+31 min.
     */
    public List<RadioCommonMulityItem> getCachedRadios(String key) {
        for (CacheEntry entry : entries) {
            if (TextUtils.equals(entry.getKey(), key)) {
                //检测缓存是否过期
                if (System.currentTimeMillis() - entry.getTimestamp() < 30 * 60 * 1000) {
                    // The caller gets a new ArrayList, so adding to it or removing from it leaves
                    // the cached list unchanged; the items inside are the same objects.
                    return new ArrayList<>(entry.getRadios());
                }
                // Stops at the first matching key even when it has expired, so the search goes no
                // further.
                break;
            }
        }
        return new ArrayList<>();
    }

    /**
     * An existing key has its list replaced and its timestamp reset, so a fresh 30-minute window
     * starts. The caller's list is stored by reference.
     */
    public void saveRadios(String key, List<RadioCommonMulityItem> radios) {
        synchronized (this) {
            boolean isNew = true;
            for (CacheEntry entry : entries) {
                if (TextUtils.equals(key, entry.getKey())) {
                    isNew = false;
                    //覆盖缓存
                    entry.setRadios(radios);
                    entry.setTimestamp(System.currentTimeMillis());
                }
            }
            if (isNew) {
                // No entry had this key, so a new entry is appended holding the caller's list as
                // given.
                entries.add(new CacheEntry(key, System.currentTimeMillis(), radios));
            }
        }
    }

    public synchronized void clearCache() {
        entries.clear();
    }

    /**
     * Same effect as clearCache, and it takes the same lock.
     */
    public void clear() {
        clearCache();
    }

    // 只移除本地电台的缓存（定位城市变了）
    public void removeLocalEntries() {
        // Removes only entries whose key equals the literal below; every other key stays. Removing
        // through Iterator.remove keeps the loop clear of ConcurrentModificationException.
        synchronized (this) {
            Iterator<CacheEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                CacheEntry entry = iterator.next();
                if (TextUtils.equals(entry.getKey(), "本地")) {
                    iterator.remove();
                }
            }
        }
    }


    private static final class SingletonHolder
    {
        private static final RadioCache INSTANCE = new RadioCache();
    }

    /**
     * One cached result: its key, its save time in epoch milliseconds, and the list that
     * getCachedRadios copies.
     */
    private static class CacheEntry {
        private String key;
        private long timestamp;
        /**
         * This initial empty list is always replaced by the constructor argument.
         */
        private List<RadioCommonMulityItem> radios = new ArrayList<>();

        public CacheEntry(String key, long timestamp, List<RadioCommonMulityItem> radios) {
            this.key = key;
            this.timestamp = timestamp;
            this.radios = radios;
        }

        public String getKey() {
            return key;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Returns this, so calls can be chained.
         */
        public CacheEntry setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public List<RadioCommonMulityItem> getRadios() {
            return radios;
        }

        public void setRadios(List<RadioCommonMulityItem> radios) {
            this.radios = radios;
        }
    }

}
