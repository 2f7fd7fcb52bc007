/*
 * Wraps one Baidu LocationClient built from the given Context with a fixed option set, and lets
 * callers register listeners and start or stop locating. The options are built once and cached,
 * then applied in the constructor. start and stop share one lock and check isStarted first, so a
 * second start or stop in a row does nothing.
 */
package com.ximalaya.ting.android.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ximalaya.ting.android.xmutil.LogConfig;
import com.ximalaya.ting.android.xmutil.NetworkUtil;

/**
 * 百度地图定位
 */
public class BaiduLocationHelper {

    private LocationClient locationClient = null;
    private LocationClientOption locationOption;
    private Context context;
    private final Object lock = new Object();

    public BaiduLocationHelper(Context context) {
        this.context = context;
        if (locationClient == null) {
            synchronized (lock) {
                if (locationClient == null) {
                    locationClient = new LocationClient(context);
                    // getLocationOption builds and caches the option object on first call, so it
                    // is ready before the client uses it.
                    locationClient.setLocOption(getLocationOption());
                }
            }
        }
    }

    /**
     * Returns false and registers nothing for a null listener; the client exists from the
     * constructor on, so listeners can be added before start.
     */
    public boolean addListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            locationClient.registerLocationListener(listener);
            return true;
        }
        return false;
    }


    public void removeListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }

    /**
     * 初始化定位参数
     */
    public LocationClientOption getLocationOption() {
        if (locationOption == null) {
            locationOption = new LocationClientOption();
            locationOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式：低功耗
            locationOption.setCoorType("gcj02");//设置返回经纬度坐标类型
            // Baidu takes the scan span in milliseconds, so fixes are requested every three
            // seconds while started.
            locationOption.setScanSpan(3000);
            locationOption.a(false);
            locationOption.b(false);
            locationOption.c(true);
            locationOption.a(true);
            locationOption.e(false);
            locationOption.d(false);
            locationOption.i(false);
            locationOption.e(false);
            locationOption.g(false);
            locationOption.h(false);
            locationOption.j(false);
            locationOption.f(false);
        }
        return locationOption;
    }

    /**
     * 开始定位
     */
    public void start() {
        synchronized (lock) {
            LogConfig.debugLog("Location", "定位开始 ------");
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
                // The network check only adds a log line; start has already been called either
                // way.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    LogConfig.debugLog("Location", "没有网络，离线定位");
                }
            }

        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        synchronized (lock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }
}
