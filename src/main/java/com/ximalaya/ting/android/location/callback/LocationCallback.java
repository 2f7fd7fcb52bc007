/*
 * Receives the outcome of a LocationService run: a raw Android fix, a Baidu fix, or a failure
 * without details.
 */
package com.ximalaya.ting.android.location.callback;

import android.location.Location;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调
 */
public interface LocationCallback {
    void onSystemLocationChanged(Location location);

    void onLocationReceived(BDLocation bdLocation);

    void onLocationFailed();
}
