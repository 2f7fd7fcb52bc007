/*
 * Finds the car's coordinates through LocationService or, as a second source, the Tencent location
 * manager, and caches them in AppPrefs. The coordinates are posted through
 * LocationRequest.fetchLocation. The reply's country, province and city ids are joined into an
 * underscore-separated city code and saved with the city name and a save time. Then every
 * registered LocationListener2 is told. requestProvince is another way to fill the same saved
 * city, from the customized-city API. attach initialises LocationService, which requestLocation
 * and the coordinate getters then use.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.LocationRequest;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.XmLocation;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTProvince;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.location.LocationException;
import com.ximalaya.ting.android.location.LocationService;
import com.ximalaya.ting.android.location.callback.LocationCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.HttpError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmLocationModule extends BaseModule {

    /**
     * getInstance returns the one module that LazySingleton builds through createInstance.
     */
    private static final LazySingleton<XmLocationModule> instanceHolder = new LazySingleton<XmLocationModule>() {
        @Override
        protected XmLocationModule createInstance() {
            return new XmLocationModule();
        }
    };

    public static XmLocationModule getInstance() {
        return instanceHolder.get();
    }

    private static String TAG = "baidulocation";

    /**
     * Copy-on-write, so the notify loops run over a snapshot and a listener may add or remove
     * listeners while being notified.
     */
    private List<LocationListener2> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void attach(Context context) {
        //百度初始化
        Log.i(TAG, "XmLocationModule,init: now prepare init xmlocationmodule");
        LocationService.getInstance().init(context);
    }

    @Override
    public void release() {

    }

    /**
     * A null callback is allowed, as startLocation passes; in that case results reach code only
     * through the listeners after the upload resolves a city.
     */
    public void requestLocation(final ResultCallback<Map<String, String>> callback) {
        Log.i(TAG, "XmLocationModule,requestLocation: by baidulocation");
        try {
            LocationService.getInstance().start(AppContext.getContext(), new LocationCallback() {
                @Override
                public void onLocationReceived(BDLocation bdLocation) {
                    // The fix is accepted only when the reading has both a city and a city code,
                    // although only latitude and longitude go into the map.
                    if (StringUtil.isNotEmpty(bdLocation.getCity()) &&
                            StringUtil.isNotEmpty(bdLocation.getCityCode())) {

                        Map<String, String> map = new HashMap();

                        // These two keys are the parameters that fetchLocation receives; the same
                        // values are also cached under the AppPrefs keys below.
                        map.put("latitude", String.valueOf(bdLocation.getLatitude()));
                        map.put("longitude", String.valueOf(bdLocation.getLongitude()));

                        //缓存经纬度
                        AppPrefs.putString("xm_car_latitude", String.valueOf(bdLocation.getLatitude()));
                        AppPrefs.putString("xm_car_longtitude", String.valueOf(bdLocation.getLongitude()));

                        uploadLocation(map);
                        if (callback != null) {
                            callback.onSuccess(map);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new ErrorResponse(100, ""));
                        }
                    }
                }

                @Override
                public void onLocationFailed() {
                    Log.i(TAG, "XmLocationModule,onError: next get location by tencent");
                    if (callback != null) {
                        callback.onError(new ErrorResponse(100, ""));
                    }
                }

                @Override
                public void onSystemLocationChanged(Location location) {
                    Map<String, String> map = new HashMap();
                    // A system fix counts only when its longitude is positive, so a zero longitude
                    // or any western longitude is reported as error 100.
                    if (location.getLongitude() > 0) {
                        map.put("longitude", "" + location.getLongitude());
                        map.put("latitude", "" + location.getLatitude());

                        //缓存经纬度
                        AppPrefs.putString("xm_car_latitude", "" + location.getLatitude());
                        AppPrefs.putString("xm_car_longtitude", "" + location.getLongitude());

                        uploadLocation(map);
                        if (callback != null) {
                            callback.onSuccess(map);

                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new ErrorResponse(100, ""));
                        }
                    }
                }
            });
        } catch (LocationException e) {
            e.printStackTrace();
            // A start failure is reported with the same code 100 as a failed fix, so callers
            // cannot tell them apart.
            if (callback != null) {
                callback.onError(new ErrorResponse(100, ""));
            }
        }
    }

    /**
     * Public trigger that tells listeners without any new location; it uses the same null-skipping
     * loop as a resolved upload.
     */
    public void notifyListeners() {
        for (LocationListener2 listener : listeners) {
            if (listener != null) {
                listener.onLocationUpdate();
            }
        }
    }


    private void uploadLocation(Map<String, String> map) {
        LocationRequest.fetchLocation(map, new IDataCallBack<XmLocation>() {

            @Override
            public void onSuccess(XmLocation object) {
                handleLocation(object);
            }

            @Override
            public void onError(HttpError error) {

            }

            // A null reply or any id of zero or less leaves the saved city unchanged and tells no
            // listener.
            public void handleLocation(XmLocation object) {
                if (object == null) {
                    return;
                }

                int provinceCode = object.getProvinceCode();

                String cityName = object.getCityName();

                if (provinceCode <= 0 || object.getCountryCode() <= 0 || object.getCityId() <= 0) {
                    return;
                }

                // Example: country 1, province 2 and city 3 give "1_2_3".
                String cityCode = object.getCountryCode() + "_" + object.getProvinceCode() + "_" + object.getCityId();
                //缓存adcode
                saveCityCode(cityCode);

                //缓存城市名称
                saveCity(cityName);

                for (LocationListener2 listener : listeners) {
                    if (listener != null) {
                        listener.onLocationUpdate();
                    }
                }
            }
        });
    }

    /**
     * The contains check keeps one entry per listener as equals decides, so a repeat registration
     * does not cause double notification.
     */
    public void addListener(LocationListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationListener2 listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface LocationListener2 {
        void onLocationUpdate();
    }

    /**
     * The listener name the radio pages use.
     */
    public interface LocationUpdateListener extends LocationListener2 {
    }

    public void addLocationListener(LocationListener2 listener) {
        addListener(listener);
    }

    public void removeLocationListener(LocationListener2 listener) {
        removeListener(listener);
    }

    /**
     * Locates the car; listeners hear of the city once the coordinates are resolved.
     */
    public void startLocation() {
        // Failures are not reported anywhere, since there is no callback to receive them.
        requestLocation(null);
    }

    /**
     * A second try after the first location source failed, through the other source.
     */
    public void retryLocation(ResultCallback<Map<String, String>> callback) {
        requestLocationByTencent(callback);
    }

    public boolean isLocationExpired() {
        return isCityExpired();
    }

    //缓存城市名称
    public void saveCity(String city) {
        AppPrefs.putString("xm_car_city", city);
        // This time resets the seven-day expiry checked by isCityExpired, whether the name came
        // from an upload or from requestProvince.
        AppPrefs.putLong("xm_car_save_city_time", System.currentTimeMillis());
    }

    public boolean isCityExpired() {
        long time = AppPrefs.getLongDefault("xm_car_save_city_time", 0L);
        // The limit is 60·60·24·7·1000 = 604,800,000 ms, which is seven days. If nothing was ever
        // saved the time is 0, so the city always counts as expired.
        return System.currentTimeMillis() - time > 60 * 60 * 24 * 7 * 1000L;
    }

    public String getSavedCity() {
        return AppPrefs.getStringDefault("xm_car_city", "");
    }


    public void saveCityCode(String cityCode) {
        AppPrefs.putString("xm_car_city_code", cityCode);
    }

    public String getSavedCityCode() {
        // Returns "" when nothing is saved, which LocalRadioManager then hands on as its fallback
        // code.
        return AppPrefs.getStringDefault("xm_car_city_code", "");
    }

    //获取经纬度
    public double getLatitude() {
        // Read from LocationService rather than from the coordinates cached in AppPrefs.
        return LocationService.getInstance().getLatitude(getAppContext());
    }

    public double getLongitude() {
        return LocationService.getInstance().getLongitude(getAppContext());
    }

    //腾讯地图
    public void requestLocationByTencent(final ResultCallback<Map<String, String>> callback) {
        Log.i(TAG, "XmLocationModule,requestLocationByTencent: ");

        // Updates are requested every 1000 ms, but the listener removes itself after its first
        // answer, so each call yields one result or one error.
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(0);
        request.a(true);
        request.setInterval(1000L);
        final TencentLocationManager locationManager = TencentLocationManager.getInstance(AppContext.getContext());


        TencentLocationListener locationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
                if (error == 0) {
                    Log.d(TAG, "XmLocationModule/onLocationChanged: tencent map success ");
                    Log.d(TAG, "XmLocationModule/onLocationChanged: " + tencentLocation.getLatitude() + "," + tencentLocation.getLongitude());
                    Map<String, String> map = new HashMap();
                    map.put("longitude", "" + tencentLocation.getLongitude());
                    map.put("latitude", "" + tencentLocation.getLatitude());

                    //缓存经纬度
                    AppPrefs.putString("xm_car_latitude", "" + tencentLocation.getLatitude());
                    AppPrefs.putString("xm_car_longtitude", "" + tencentLocation.getLongitude());

                    // Here the caller is answered before the upload; on the LocationService path
                    // the upload starts first.
                    if (callback != null) {
                        callback.onSuccess(map);
                    }
                    uploadLocation(map);
                    locationManager.removeUpdates(this);
                } else {
                    Log.d("baiduLocation", "XmLocationModule/onLocationChanged: tencent map failure :" + error);
                    locationManager.removeUpdates(this);
                    if (callback != null) {
                        // Code 200 marks a Tencent failure, while the LocationService path uses
                        // 100.
                        callback.onError(new ErrorResponse(200, ""));
                    }

                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {
                // Status changes are only logged and do not end the request.
                Log.d("baiduLocation", "XmLocationModule/onStatusUpdate: on status update， s = " + s + ",i = " + i + ",s1 = " + s1);
            }
        };


        locationManager.requestLocationUpdates(request, locationListener);
    }

    public void requestProvince() {
        // The reply is parsed by parseProvince, which is passed as the last argument to doGet. An
        // empty name or a non-positive province or city code leaves the saved city as it was.
        ApiClient.getInstance().doGet(ApiUrls.getCustomizedCityUrl(), null, new ResultCallback<IOTProvince>() {
            @Override
            public void onSuccess(IOTProvince result) {
                if (result == null) {
                    return;
                }

                long provinceCode = result.getProvinceCode();
                int cityCode = result.getCode();
                String cityName = result.getName();

                if (TextUtils.isEmpty(cityName) || provinceCode <= 0 || cityCode <= 0) {
                    return;
                }
                //缓存adcode
                String targetCityCode = "43" + "_" + provinceCode + "_" + cityCode;
                saveCityCode(targetCityCode);
                //缓存城市名称
                saveCity(cityName);

                for (LocationListener2 listener : listeners) {
                    if (listener != null) {
                        listener.onLocationUpdate();
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {

            }
        }, json -> parseProvince(json));
    }

    /**
     * Any parse exception goes to ApiClient, and onSuccess is then not called with a result.
     */
    private static IOTProvince parseProvince(String json) throws Exception {
        return JsonUtil.fromJson(json, IOTProvince.class);
    }
}
