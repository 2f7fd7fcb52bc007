/*
 * Singleton that finds the device position through Baidu location, keeps the latest coordinates
 * and persists them in SharedPreferences. start needs a Context from init or the call itself,
 * builds the BaiduLocationHelper on first use, checks coarse location permission, then locates
 * under a two-minute timeout. Each Baidu callback either counts a failure or saves the fix and
 * stops locating, and the callback given to start hears the outcome. The coordinate getters fall
 * back from the saved fields to the last Baidu fix and then to the cached string.
 */
package com.ximalaya.ting.android.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.ximalaya.ting.android.location.callback.LocationCallback;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定位服务
 */
public class LocationService {
    public static final int prefsMode = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
    /**
     * Failed Baidu callbacks since the last start; the fifth one ends the run.
     */
    private int failCount = 0;
    private Context context;
    private LocationCallback callback;
    /**
     * Set by start; while true, the first successful fix stops locating.
     */
    private boolean locating;
    private BDLocation lastBdLocation;//上次定位的数据
    private long lastUpdateTime;
    /**
     * Longitude and latitude as hex float bits joined by a comma, mirrored in preferences under
     * "lst".
     */
    private String cachedLocation;
    private BaiduLocationHelper locationHelper;
    private Timer timeoutTimer;

    /**
     * Stay 0 until a fix is saved or the cache is decoded; the getters treat values at or below
     * 0.000001 as unset.
     */
    private double longitude;
    private double latitude;

    /**
     * On its first fix it reports to the callback, unregisters itself so no further updates
     * arrive, and saves the coordinates.
     */
    private LocationListener systemListener = new LocationListener() {

        // 位置发生改变后调用
        @Override
        public void onLocationChanged(Location location) {

            if (callback != null) {
                callback.onSystemLocationChanged(location);
            }

            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(systemListener);
            }
            saveLocation(location.getLongitude(), location.getLatitude());
        }

        // provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("3", "");
        }

        // provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            Log.i("4", "");
        }

        // provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
            Log.i("5", "");
        }

    };

    private BDAbstractLocationListener baiduListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, network and offline fixes count as results; a null location or any other
            // type is a failure.
            if (bdLocation == null || (bdLocation.getLocType() != BDLocation.TypeGpsLocation
                    && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation
                    && bdLocation.getLocType() != BDLocation.TypeOffLineLocation)) {
                failCount++;
                // Failure is reported once, on exactly the fifth failure; failCount is reset at
                // each start, so every run can report again.
                if (failCount == 5) {
                    stopBaiduLocation();
                    if (callback != null) {
                        callback.onLocationFailed();
                    }
                }
                Log.e("LocationService", "定位失败，错误信息： " + (bdLocation == null ? "定位信息为空" : bdLocation.getLocType()));
            } else {
                // A fix is saved only if a coordinate is above 0.000001, but handleLocation still
                // reports it and stops locating.
                if (isValidLocation(bdLocation)) {
                    saveLocation(bdLocation.getLongitude(), bdLocation.getLatitude());
                }
                handleLocation(bdLocation);
            }
        }
    };

    private LocationService() {

    }

    /**
     * Only stores the Context; start builds the Baidu helper. The call is ignored once the helper
     * exists and a non-null Context is given.
     */
    public synchronized void init(Context context) {
        if (locationHelper != null && context != null) {
            return;
        }
        this.context = context;
    }

    private void initHelper() {
        locationHelper = new BaiduLocationHelper(context);
        locationHelper.addListener(baiduListener);
    }

    /**
     * 开始定位
     */
    public void start(Context context, LocationCallback locationCallback) throws LocationException {
        // Throws only when neither this call nor init supplied a Context; a Context passed here
        // replaces the stored one only while the helper still has to be built.
        if (context == null && this.context == null) {
            throw new LocationException();
        }
        if (this.context == null || locationHelper == null) {
            if (context != null) {
                this.context = context;
            }
            initHelper();
        }

        // Without permission the callback hears of failure but is not stored, and no timeout is
        // set.
        if (!hasLocationPermission(this.context)) {
            if (locationCallback != null) {
                locationCallback.onLocationFailed();
            }
            return;
        }
        this.callback = locationCallback;
        locating = true;
        failCount = 0;
        if (locationHelper != null) {
            // Registered again on every start because stopBaiduLocation removes the listener at
            // the end of each run.
            locationHelper.addListener(baiduListener);
            locationHelper.start();
        }
        if (locating) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            timeoutTimer = new Timer();
            // The task runs on the Timer's own thread after 2 * 60 * 1000 = 120000 ms; a fix or
            // the fifth failure cancels it first through stopBaiduLocation.
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    stopBaiduLocation();
                    final LocationCallback locationCallback = callback;
                    if (locationCallback != null) {
                        // Told on the main thread, where the other failures are reported.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                locationCallback.onLocationFailed();
                            }
                        });
                    }
                }
            }, 2 * 60 * 1000);
        }
    }

    /**
     * Stores the Context through init when none is known yet, then returns 0 if getLongitude
     * throws LocationException.
     */
    public double getLongitude(Context context) {
        if (this.context == null && context != null) {
            init(context);
        }
        try {
            return getLongitude();
        } catch (LocationException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Fallback order: the saved value if above 0.000001, else the last Baidu fix if valid, else
     * the value decoded from the cache, which stays 0 when there is none.
     */
    public double getLongitude() throws LocationException {
        if (longitude > 0.000001) {
            return this.longitude;
        } else {
            if (isValidLocation(lastBdLocation)) {
                return lastBdLocation.getLongitude();
            } else {
                loadCachedLocation();
                return longitude;
            }
        }

    }

    public double getLatitude(Context context) {
        if (this.context == null && context != null) {
            init(context);
        }
        try {
            return getLatitude();
        } catch (LocationException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public double getLatitude() throws LocationException {
        if (latitude > 0.000001) {
            return this.latitude;
        } else {
            if (isValidLocation(lastBdLocation)) {
                return lastBdLocation.getLatitude();
            } else {
                loadCachedLocation();
                return latitude;
            }
        }
    }

    /**
     * Fills cachedLocation from memory or preferences, then turns each hex part back into a float;
     * "42f10000,41f20000" gives 120.5 and 30.25. Going through String.valueOf(float) keeps the
     * float's short decimal form before rounding to six places. Anything but two parseable parts
     * leaves the fields unchanged.
     */
    private void loadCachedLocation() throws LocationException {
        if (TextUtils.isEmpty(cachedLocation)) {
            cachedLocation = getCachedLocation();
        }
        if (!TextUtils.isEmpty(cachedLocation)) {
            String[] location = cachedLocation.split(",");
            if (location.length == 2) {
                try {
                    float longitudeFloat = Float.intBitsToFloat(Integer.parseInt(location[0], 16));
                    float latitudeFloat = Float.intBitsToFloat(Integer.parseInt(location[1], 16));
                    longitude = new BigDecimal(String.valueOf(longitudeFloat)).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
                    latitude = new BigDecimal(String.valueOf(latitudeFloat)).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *
     * 检查是否拥有定位权限
     */
    private boolean hasLocationPermission(Context context) {
        // Before Android 6.0 permissions are granted at install, so no runtime check is made; from
        // then on coarse location alone is enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Ends a run: cancels the timeout, unregisters the Baidu listener and stops the client.
     */
    private void stopBaiduLocation() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (locationHelper != null) {
            locationHelper.removeListener(baiduListener);
            locationHelper.stop();
        }
    }

    /**
     * 定位成功处理
     */
    private void handleLocation(BDLocation bdLocation) {
        // Stored before the callback runs, so getters called from inside it already see this fix.
        lastBdLocation = bdLocation;
        LocationCallback locationCallback = callback;
        if (locationCallback != null) {
            locationCallback.onLocationReceived(bdLocation);
        }
        if (locating) {
            stopBaiduLocation();
        }
    }

    /**
     * 保存当前定位数据
     */
    private void saveLocation(double longitude, double latitude) {
        // Coordinates are kept as float bits, so only about seven significant digits survive;
        // 120.5 becomes "42f10000". The save time goes to preferences under "lt".
        this.longitude = longitude;
        this.latitude = latitude;
        cachedLocation = Integer.toHexString(Float.floatToIntBits((float) this.longitude)) + "," + Integer.toHexString(Float.floatToIntBits((float) this.latitude));
        lastUpdateTime = System.currentTimeMillis();

        SharedPreferences preferences = context.getSharedPreferences("lc.cf", prefsMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lst", cachedLocation);
        editor.putLong("lt", lastUpdateTime);
        editor.apply();
    }

    /**
     * 读取缓存文件中的定位参数
     */
    public String getCachedLocation() throws LocationException {
        // Memory is checked before the "lc.cf" preferences; null is returned when neither holds a
        // non-empty string.
        if (!TextUtils.isEmpty(cachedLocation)) {
            return cachedLocation;
        } else {
            SharedPreferences preferences = context.getSharedPreferences("lc.cf", prefsMode);
            String storedLocation = preferences.getString("lst", null);
            if (!TextUtils.isEmpty(storedLocation)) {
                cachedLocation = storedLocation;
                return cachedLocation;
            }
        }
        return null;
    }

    /**
     * 检查经纬度信息是否是有效的
     */
    private boolean isValidLocation(BDLocation bdLocation) {
        // A location is rejected only when both coordinates are at or below 0.000001; one larger
        // value is enough to accept it.
        if (bdLocation == null || (bdLocation.getLongitude() <= 0.000001 && bdLocation.getLatitude() <= 0.000001))
            return false;
        else
            return true;
    }

    /**
     * The holder class loads on the first getInstance call, so the JVM builds the single instance
     * lazily and once.
     */
    private static class SingletonHolder {
        private static LocationService instance = new LocationService();
    }

    public static LocationService getInstance() {
        return SingletonHolder.instance;
    }
}
