/*
 * Keeps a list of sort-order listeners and passes each change out to them. The list exists only
 * between attach and release: attach creates it if absent, and release empties it and sets it to
 * null. So add, remove and notify calls must come after attach and before release. The two notify
 * methods do the same thing.
 */
package com.ximalaya.ting.android.car.carbusiness.module.album;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用于处理专辑内倒叙，顺序播放状态的统一
 */
public class AlbumSortStatusModule extends BaseModule implements AlbumSortStatusManager {

    private static final LazySingleton<AlbumSortStatusModule> instanceHolder = new LazySingleton<AlbumSortStatusModule>() {
        @Override
        protected AlbumSortStatusModule newInstance() {
            return new AlbumSortStatusModule();
        }
    };

    public static final AlbumSortStatusModule getInstance() {
        return instanceHolder.get();
    }

    /**
     * Copy-on-write, so a listener may remove itself inside onSortStatusChanged without breaking
     * the loop in notifyStatusChanged.
     */
    private List<AlbumSortStatusListener> listeners;

    @Override
    public void attach(Context context) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void release() {
        if (listeners != null && listeners.size() > 0) {
            listeners.clear();
        }
        listeners = null;
    }

    public void notifyStatusChanged(long albumId, boolean sortAsc) {
        for (AlbumSortStatusListener l : listeners) {
            l.onSortStatusChanged(albumId, sortAsc);
        }
    }

    public void notifySortStatusChanged(long albumId, boolean sortAsc) {
        notifyStatusChanged(albumId, sortAsc);
    }

    @Override
    public void addListener(AlbumSortStatusListener listener) {
        // Adding the same listener twice keeps one entry, so it is told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AlbumSortStatusListener listener) {
        listeners.remove(listener);
    }
}
