/*
 * Drives the city picker for local radio: it shows the current city from the saved location, up to
 * five history cities, a hot-cities placeholder, and loads the full national city list used by
 * search. The full list lives in allCities. It is filled first from a JSON copy kept in
 * preferences, then replaced by the network result, which is written back to preferences. Search
 * runs over whatever list is present when the query executes. The location listener is added in
 * onLazyCreate and removed in onDestroy, which also cancels any running search.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CityContract;
import com.ximalaya.ting.android.car.business.module.home.radio.model.CityListDataSource;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncTasks;
import com.ximalaya.ting.android.car.carbusiness.async.MainThreadTask;
import com.ximalaya.ting.android.car.carbusiness.module.location.LocalRadioManager;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CityList;
import com.ximalaya.ting.android.car.common.CitySearchFragment;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.ErrorBody;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.BackgroundTask;
import com.ximalaya.ting.android.opensdk.util.OpenSdkPrefs;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 切换电台 搜索地点选择
 */
public class RadioCityPresenter extends CityContract.CityPresenter {

    private static final String TAG = "c";
    /**
     * Written from asynchronous callbacks and read inside the search task's doInBackground, so it
     * is volatile to make the latest list visible across threads. It stays null until the cache or
     * the network supplies a non-empty list.
     */
    private volatile List<City> allCities;
    /**
     * Rebuilt by updateCurrentCity on each showCurrentCity call and each location update. The
     * empty-name fallback means an update always leaves it non-null.
     */
    private City currentCity;
    /**
     * Kept in a field so the same instance can be removed in onDestroy. It only refreshes
     * currentCity and does not redraw the view.
     */
    private XmLocationModule.LocationListener2 locationListener = new XmLocationModule.LocationListener2() {
        @Override
        public void onLocationUpdate() {
            updateCurrentCity();
        }
    };
    /**
     * The most recent search, kept so that a newer query or onDestroy can cancel it.
     */
    private BackgroundTask<String, Void, List<City>> searchTask;

    @Override
    public CityContract.CityModel createModel() {
        return createCityModel();
    }

    public CityContract.CityModel createCityModel() {
        return new CityListDataSource();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        XmLocationModule.getInstance().addLocationListener(locationListener);
    }

    /**
     * Synchronized because both the location callback and showCurrentCity write currentCity. Only
     * the name is checked for emptiness; the fallback then replaces both the name and the code.
     */
    private synchronized void updateCurrentCity() {
        String cityName = XmLocationModule.getInstance().getSavedCity();
        String cityCode = XmLocationModule.getInstance().getSavedCityCode();
        // 没有保存的城市时默认北京
        if (TextUtils.isEmpty(cityName)) {
            cityName = "北京";
            cityCode = "43_110000_1100";
        }
        // A new City is built on each update rather than changing the instance the view may
        // already hold.
        currentCity = new City(cityCode, cityName);
    }


    /**
     * Called from loadData and again from clearCityHistory. The view is touched only inside tasks
     * posted to the main thread.
     */
    public void loadCities() {

        LocalRadioManager.getInstance().getHistoryCities(AppContext.getContext(), new IDataCallBack() {

            @Override
            public void onSuccess(Object o) {
                handleHistoryCities((List<City>) o);
            }

            public void handleHistoryCities(final List<City> cities) {
                AsyncTasks.runOnMain(new MainThreadTask() {
                    @Override
                    public void run() {
                        // A null or empty list hides the history section. At most five entries are
                        // shown: with 8 cities, subList(0, 5) shows the first five; with 3, the
                        // list is passed as is.
                        if (cities != null && cities.size() > 0) {
                            synchronized (this) {
                                try {
                                    List<City> list;
                                    if (cities.size() >= 5) {
                                        list = cities.subList(0, 5);
                                        getView().showHistoryCities(list);
                                    } else {
                                        getView().showHistoryCities(cities);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    getView().showNetworkError();
                                }
                            }
                        } else {
                            getView().hideHistoryCities();
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorBody error) {
                AsyncTasks.runOnMain(new MainThreadTask() {
                    @Override
                    public void run() {
                        getView().hideHistoryCities();
                    }
                });
            }
        });

    }


    /**
     * Reads the JSON stored under "all_cities" by cacheAllCities and does nothing when it is
     * absent. Parsing runs through AsyncGson, and parse failures are ignored.
     */
    private void loadCitiesFromCache() {
        String city = OpenSdkPrefs.getInstance(AppContext.getContext()).getString("all_cities");
        if (TextUtils.isEmpty(city)) {
            return;
        }
        Type type = new TypeToken<List<City>>() {
        }.getType();
        AsyncGson<List<City>> gson = new AsyncGson<>();
        gson.fromJson(city, type, new AsyncGson.IResult<List<City>>() {
            @Override
            public void postResult(List<City> cities) {
                applyCachedCities(cities);
            }

            @Override
            public void postException(Exception e) {
            }

            public void applyCachedCities(List<City> cities) {
                // The cache only fills a list that is still null, so a network result that arrived
                // before the slower parse is not replaced by older cached data.
                if (cities != null && cities.size() > 0 && allCities == null) {
                    allCities = cities;
                }
            }
        });
    }

    /**
     * The cache read and the network request start together with no ordering between them. A
     * non-empty network result always wins over the cached list.
     */
    public void fetchAllCities() {
        loadCitiesFromCache();
        getModel().loadCityList(new SoftDataCallback<CityList>() {
            @Override
            public void onSuccess(CityList cityList) {
                // A missing or empty China list leaves allCities and the view unchanged;
                // showNormalContent runs only with real data.
                if (cityList != null && cityList.getChinaCityList() != null && cityList.getChinaCityList().size() > 0) {
                    allCities = cityList.getChinaCityList();
                    cacheAllCities();
                    getView().showNormalContent();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Errors are only logged, so search keeps working on the cached list if one was
                // loaded.
                Log.d(TAG, "loadAllCitiesData:onDataError:" + error.describe());
            }
        }.attachPresenter(this).createCallback());
    }

    /**
     * Recomputes the city from the saved location before showing it, so the page reflects any
     * change made since the last call.
     */
    public void showCurrentCity() {
        updateCurrentCity();
        if (currentCity != null) {
            getView().showSelectedCity(currentCity);
        } else {
            getView().showNetworkError();
        }
    }

    @Override
    public synchronized void selectCity(City city) {
        LocalRadioManager.getInstance().saveLocalCity(AppContext.getContext(), city.getCode(), city.getName());
        getView().closePage();
        XmLocationModule.getInstance().notifyListeners();
    }

    @Override
    public void selectCurrentCity() {
        // Does nothing while no current city has been computed.
        if (currentCity != null) {
            selectCity(currentCity);
        }
    }

    /**
     * Serialises allCities under the same "all_cities" key that loadCitiesFromCache reads. Empty
     * output is not stored, and serialisation failures are ignored.
     */
    private void cacheAllCities() {
        if (allCities == null) {
            return;
        }

        new AsyncGson<List<City>>().toJson(allCities, new AsyncGson.IResult<String>() {

            @Override
            public void postResult(String s) {
                saveAllCities(s);
            }

            @Override
            public void postException(Exception e) {
            }

            public void saveAllCities(String s) {
                if (!TextUtils.isEmpty(s)) {
                    OpenSdkPrefs.getInstance(AppContext.getContext()).putString("all_cities", s);
                }
            }
        });
    }

    @Override
    public void searchCity(String query) {
        // A non-empty query cancels the previous search and starts a new one. An empty query
        // clears the results and hides the clear icon.
        if (!TextUtils.isEmpty(query)) {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            searchTask = new BackgroundTask<String, Void, List<City>>() {
                @Override
                protected List<City> doInBackground(String... strings) {
                    return searchCities(strings);
                }

                @Override
                protected void onPostExecute(List<City> city) {
                    onSearchResult(city);
                }

                protected List<City> searchCities(String... params) {
                    String key = params[0];
                    // Reads allCities when the background work runs, so it searches whichever list
                    // has arrived by then.
                    return CityList.search(key, allCities);
                }

                protected void onSearchResult(List<City> result) {
                    // A null or empty result shows the no-result state instead of an empty list.
                    if (result != null && result.size() > 0) {
                        getView().showCities(result);
                    } else {
                        getView().showNoSearchResult();
                    }
                    super.onPostExecute(result);
                }
            };
            searchTask.execute(new String[]{query});
            // 0 and 4 are the values of Android's View.VISIBLE and View.INVISIBLE.
            getView().setClearIconVisibility(0);

        } else {
            getView().clearSearch();
            getView().setClearIconVisibility(4);
        }
    }

    public void showSearchPlaceholder() {
        getView().showHotCities(CitySearchFragment.NATIONAL_CODE);
    }

    @Override
    public void loadData() {
        showCurrentCity();
        loadCities();
        showSearchPlaceholder();
        fetchAllCities();
    }


    @Override
    public void onDestroy() {
        // Cancels any pending search and unregisters the location listener so that neither reaches
        // the presenter after it is destroyed.
        super.onDestroy();
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        XmLocationModule.getInstance().removeLocationListener(locationListener);
    }

    @Override
    public void clearCityHistory() {
        LocalRadioManager.getInstance().clearHistory();
        // 重新加载常用城市
        loadCities();
    }
}
