/*
 * Keeps the city picked for local radio and a most-recent-first history of at most six picked
 * cities, both stored in DataStore. The picked code and name are read back directly, falling back
 * to the location module's last resolved city when empty. The history is parsed from stored JSON
 * only on the first request and then kept in memory. Requests that arrive during that parse wait
 * on the instance monitor until it ends, and each change to the history is written back
 * asynchronously.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.HttpError;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.AsyncTaskCompat;
import com.ximalaya.ting.android.opensdk.util.DataStore;
import com.ximalaya.ting.android.opensdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalRadioManager {
    private static final String TAG = "LocalRadioManager";
    /**
     * Null until the first load finishes; after that it is the one in-memory history that every
     * caller is given.
     */
    private List<City> historyCities;
    /**
     * Set by the first load request before parsing starts, so later requests wait for that parse
     * instead of starting another.
     */
    private volatile boolean loaded;

    private LocalRadioManager() {
    }

    private static class SingletonHolder {
        static LocalRadioManager INSTANCE = new LocalRadioManager();
    }

    public static LocalRadioManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Saving also records the city in the history; an empty code or name still overwrites the
     * picked city but is kept out of the history.
     */
    public void saveLocalCity(Context context, String cityCode, String cityName) {
        DataStore.getInstance(context).saveString("local_radio_city_code", cityCode);
        DataStore.getInstance(context).saveString("local_radio_city_bane", cityName);
        addHistoryCity(context, cityCode, cityName);
    }

    public String getCityCode(Context context) {
        return DataStore.getInstance(context).getString("local_radio_city_code");
    }

    /**
     * An empty stored code means nothing was picked here, so the location module's saved code is
     * used, which is itself "" if nothing was ever resolved.
     */
    public String getCityCodeOrDefault(Context context) {
        String cityCode = getCityCode(context);
        if (StringUtil.isEmpty(cityCode)) {
            return XmLocationModule.getInstance().getSavedCityCode();
        }
        return cityCode;
    }

    public String getCityName(Context context) {
        return DataStore.getInstance(context).getString("local_radio_city_bane");
    }

    public String getCityNameOrDefault(Context context) {
        String cityName = getCityName(context);
        if (StringUtil.isEmpty(cityName)) {
            return XmLocationModule.getInstance().getSavedCity();
        }
        return cityName;
    }

    /**
     * The callback runs at once on the caller's thread when the list is already loaded, otherwise
     * later from a background task or the asynchronous parse.
     */
    public void getHistoryCities(Context context, IDataCallBack<List<City>> callback) {
        loadHistoryCities(context,callback);
    }

    private void addHistoryCity(final Context context,String cityCode, String cityBane) {
        if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityBane)) {
            return;
        }
        final City city = new City(cityCode, cityBane);
        loadHistoryCities(context, new IDataCallBack<List<City>>() {
            @Override
            public void onSuccess(List<City> object) {
                applyCities(object);
            }

            @Override
            public void onError(HttpError error) {
                Log.i("LocalRadioManager", "LocalRadioManager,onError: ");
            }

            // The argument is the shared list itself, so it is changed in place. Example:
            // [A,B,C,D,E,F] plus G gives seven entries, so F is dropped; picking C again moves it
            // to the front without growth. Duplicates are matched through City.equals.
            public void applyCities(List<City> object) {
                if (historyCities.contains(city)) {
                    historyCities.remove(city);
                }
                historyCities.add(0,city);
                if (historyCities.size() > 6) {
                    historyCities.remove(historyCities.size()-1);
                }
                saveHistoryCities(context);
            }
        });
    }

    /**
     * Does nothing before the history is loaded; there is no caller context, so the application
     * context is used for the save.
     */
    public void clearHistory() {
        if (historyCities != null) {
            historyCities.clear();
            saveHistoryCities(AppContext.getContext());
        }
    }

    @SuppressLint("StaticFieldLeak")
    private synchronized void loadHistoryCities(Context context, final IDataCallBack<List<City>> callback) {
        if(historyCities != null){
            callback.onSuccess(historyCities);
            return;
        }

        if(loaded) {
            // Waits off the calling thread until onCitiesLoaded fills the list and calls
            // notifyAll; the loop checks again after every wake-up, including one caused by
            // interruption.
            new AsyncTaskCompat<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    synchronized (LocalRadioManager.this) {
                        while (historyCities == null) {
                            try {
                                LocalRadioManager.this.wait();
                            } catch (InterruptedException e) {
                                LogUtil.logError(TAG, "", e);
                            }
                        }
                    }
                    callback.onSuccess(historyCities);
                    return null;
                }
            }.executeTask();
        }else {
            loaded = true;
            String data = DataStore.getInstance(context).getString("local_radio_history_cities");
            if (!TextUtils.isEmpty(data)) {
                new AsyncGson<List<City>>().fromJson(data, new TypeToken<List<City>>() {
                }.getType(), new AsyncGson.IResult<List<City>>() {
                    @Override
                    public void postResult(List<City> result) {
                        onCitiesLoaded(result);
                    }

                    @Override
                    public void postException(Exception e) {
                        // A failed parse still leaves an empty list, so that waiting tasks are
                        // released.
                        if (historyCities == null) {
                            onCitiesLoaded(null);
                        }
                    }

                    public void onCitiesLoaded(List<City> cities) {
                        synchronized (LocalRadioManager.this) {
                            historyCities = cities;
                            if (historyCities == null) {
                                historyCities = new ArrayList<>();
                            }
                            // wakes the calls that came while the saved list was being read
                            LocalRadioManager.this.notifyAll();
                        }
                        callback.onSuccess(historyCities);
                    }
                });
            } else {
                if (historyCities == null) {
                    historyCities = new ArrayList<>();
                    callback.onSuccess(historyCities);
                }
            }
        }
    }

    /**
     * Skipped while the list is null, so stored JSON is never overwritten before it is loaded; if
     * serialisation fails, the old string stays.
     */
    private void saveHistoryCities(final Context context) {
        if(historyCities == null) {
            return;
        }

        new AsyncGson<List<City>>().toJson(historyCities, new AsyncGson.IResult<String>() {
            @Override
            public void postResult(String result) {
                persistCities(result);
            }

            @Override
            public void postException(Exception e) {

            }

            public void persistCities(String result) {
                DataStore.getInstance(context).saveString("local_radio_history_cities", result);
            }
        });
    }

}
