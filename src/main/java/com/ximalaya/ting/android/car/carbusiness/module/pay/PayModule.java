/*
 * Process-wide singleton that keeps the registered PayListeners and relays each onPayAlbum or
 * onPayVip call to every one of them in registration order. The list may be null after release.
 * addListener and removeListener recreate it lazily, and the dispatch methods return early on
 * null, so callers need no ordering around attach.
 */
package com.ximalaya.ting.android.car.carbusiness.module.pay;

import android.content.Context;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.LazySingleton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayModule extends BaseModule implements PayListenerRegistry{

    private static final LazySingleton<PayModule> instanceHolder = new LazySingleton<PayModule>() {

        @Override
        protected PayModule createInstance() {
            return new PayModule();
        }
    };

    /**
     * Copy-on-write, so dispatch iterates a snapshot; a listener that adds or removes listeners
     * inside its callback does not disturb the loop in progress.
     */
    private List<PayListener> listeners = new CopyOnWriteArrayList<>();

    public static final PayModule getInstance() {
        return instanceHolder.get();
    }


    @Override
    public void attach(Context app) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void release() {
        // Only a non-empty list is dropped; an empty one stays in place.
        if (listeners != null && listeners.size() > 0) {
            listeners.clear();
            listeners = null;
        }
    }

    @Override
    public void addListener(PayListener listener) {

        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        // Duplicate registrations are ignored, so each listener hears an event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PayListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.remove(listener);
    }

    @Override
    public void onPayAlbum(long albumId) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        for (PayListener listener : listeners) {
            listener.onPayAlbum(albumId);
        }
    }

    @Override
    public void onPayVip() {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        for (PayListener listener : listeners) {
            listener.onPayVip();
        }
    }

}
