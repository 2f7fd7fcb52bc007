// Stand-in for the Tencent location SDK's result (TencentLocation; the callers named it com.tencent.a.a.b): the
// coordinates that Android's LocationManager reported, unconverted.
package com.tencent.map.geolocation;

import android.location.Location;

/**
 * The SDK's TencentLocation is an interface with far more getters than these two.
 */
public class TencentLocation {
    private final double latitude;
    private final double longitude;

    TencentLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
