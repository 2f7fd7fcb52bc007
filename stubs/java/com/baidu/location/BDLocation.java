// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation). A fix carries the coordinates that
// Android's LocationManager reported, unconverted; the stand-in does no reverse geocoding, so it knows no city.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    /**
     * These codes are the stub's own: the Baidu SDK uses 61 for a GPS fix and 161 for a network
     * fix.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    /** No fix: the provider is missing or off, or location access was refused. */
    static final int TypeNoFix = 0;

    private final int locType;
    private final double latitude;
    private final double longitude;

    BDLocation(Location location) {
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    BDLocation() {
        locType = TypeNoFix;
        latitude = 0;
        longitude = 0;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null: no reverse geocoding here (the app resolves the city from the coordinates through its server). */
    public String getCity() {
        return null;
    }

    /** Null, as getCity(). */
    public String getCityCode() {
        return null;
    }
}
