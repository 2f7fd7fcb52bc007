/*
 * Contract tying together the city-selection screen. The presenter handles selection, search,
 * current-city and history actions, and the model loads the city list through a ResultCallback.
 * The view shows history, hot, searched and selected cities, plus empty, error and close states.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CityList;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

import java.util.List;

public interface CityContract {

    /**
     * Bound to CityView and CityModel through BaseFragmentPresenter's type parameters.
     */
    abstract class CityPresenter extends BaseFragmentPresenter<CityView, CityModel> {
        public abstract void selectCity(City city);
        public abstract void searchCity(String cityName);
        public abstract void selectCurrentCity();
        public abstract void clearCityHistory();
    }

    interface CityModel extends LoadCallback {
        /**
         * Delivers the CityList through the callback rather than as a return value.
         */
        void loadCityList(ResultCallback<CityList> callback);
    }

    interface CityView extends RefreshCallback {
        void showHistoryCities(List<City> cities);
        void showNoSearchResult();
        void clearSearch();
        void hideHistoryCities();
        void closePage();
        void showNetworkError();
        void showCities(List<City> cities);
        void setClearIconVisibility(int index);
        void showHotCities(List<City> cities);
        void showSelectedCity(City currentCity);
    }
}
