// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). It answers from Android's
// LocationManager: once started it listens on the provider of the option's mode and hands each location the host
// reports to the registered listeners; while that provider is missing, off or refused, it reports a failure at every
// scan span. The host is the application the process runs now: a client started on a host that has gone (a new
// application in the same process, as between tests) counts as stopped and listens anew when started.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private boolean listening;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            dispatch(new BDLocation(location));
        }
    };

    private final Runnable failureCheck = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (!listening || !manager.isProviderEnabled(option.mode.provider)) {
                dispatch(new BDLocation());
            }
            handler.postDelayed(this, Math.max(option.scanSpan, 1000));
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = host();
    }

    /** The location service of the application the process runs now, else of the context given. */
    private LocationManager host() {
        Context app = context;
        try {
            Context current = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            app = current != null ? current : context;
        } catch (ReflectiveOperationException e) {
            // not on an Android runtime: the context given
        }
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started && manager == host();
    }

    public synchronized void start() {
        if (isStarted()) {
            return;
        }
        handler.removeCallbacks(failureCheck);
        manager = host();
        started = true;
        listening = false;
        if (manager != null && manager.getAllProviders().contains(option.mode.provider)) {
            try {
                manager.requestLocationUpdates(option.mode.provider, option.scanSpan, 0, systemListener,
                        Looper.getMainLooper());
                listening = true;
            } catch (SecurityException e) {
                // no location permission: reported as failures below
            }
        }
        // A scan span below 1000 ms is treated as one second here, and failure checks keep
        // repeating, whereas the Baidu SDK takes a span of 0 as a single location.
        handler.postDelayed(failureCheck, Math.max(option.scanSpan, 1000));
    }

    public synchronized void stop() {
        started = false;
        handler.removeCallbacks(failureCheck);
        if (listening) {
            manager.removeUpdates(systemListener);
            listening = false;
        }
    }

    private void dispatch(BDLocation location) {
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
