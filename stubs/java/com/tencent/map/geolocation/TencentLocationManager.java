// Stand-in for the Tencent location SDK's manager (TencentLocationManager; the callers named it com.tencent.a.a.d).
// It answers from Android's LocationManager: each request listens on the host's GPS and network providers and hands
// every location they report to the listener; with no such provider switched on, or without location permission, the
// listener hears an error at once. One manager per application: a new application in the same process (as between
// tests) gets its own, on its own host.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TencentLocationManager {
    private static final int ERROR_OK = 0;
    private static final int ERROR_NO_PROVIDER = 1;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> requests = new ConcurrentHashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns nothing, where the SDK's requestLocationUpdates returns an int code (0 on success);
     * here a failure reaches the caller only through the listener.
     */
    public void requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        LocationListener systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new TencentLocation(location), ERROR_OK, "OK");
            }

            @Override
            public void onProviderEnabled(String provider) {
                // Passes Android's provider names, gps or network, where the SDK reports gps, wifi
                // or cell.
                listener.onStatusUpdate(provider, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, "disabled");
            }
        };
        boolean enabled = false;
        try {
            for (String provider : PROVIDERS) {
                if (manager != null && manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, request.interval, 0, systemListener, Looper.getMainLooper());
                    requests.put(listener, systemListener);
                    enabled |= manager.isProviderEnabled(provider);
                }
            }
        } catch (SecurityException e) {
            removeUpdates(listener);
        }
        if (!enabled) {
            handler.post(() -> listener.onLocationChanged(null, ERROR_NO_PROVIDER, "no location provider"));
        }
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener systemListener = requests.remove(listener);
        if (systemListener != null) {
            manager.removeUpdates(systemListener);
        }
    }
}
