// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption): the location mode picks the
// Android location provider and the scan span is the update interval; the other options are accepted and have no effect.
package com.baidu.location;

import android.location.LocationManager;

public class LocationClientOption {

    /**
     * Only Battery_Saving exists in this stub; the Baidu SDK's LocationMode also has
     * Hight_Accuracy and Device_Sensors.
     */
    public enum LocationMode {
        /** Low power: network location only, no GPS. */
        Battery_Saving(LocationManager.NETWORK_PROVIDER);

        final String provider;

        LocationMode(String provider) {
            this.provider = provider;
        }
    }

    LocationMode mode = LocationMode.Battery_Saving;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** Coordinates are passed on as the host's LocationManager gives them; no datum conversion is done. */
    public void setCoorType(String coorType) {
    }

    /** Interval between results in milliseconds. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    // The callers set the flags below under these short names only, and their use does not show which option each
    // one is; the stand-in has no use for them.
    public void a(boolean flag) {
    }

    public void b(boolean flag) {
    }

    public void c(boolean flag) {
    }

    public void d(boolean flag) {
    }

    public void e(boolean flag) {
    }

    public void f(boolean flag) {
    }

    public void g(boolean flag) {
    }

    public void h(boolean flag) {
    }

    public void i(boolean flag) {
    }

    public void j(boolean flag) {
    }
}
