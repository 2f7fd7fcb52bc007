/*
 * Requests the city list through LocationRequest, sending a device name and the app version code,
 * and passes the result on to a ResultCallback. The success payload is cast to CityList. An error
 * is converted by ResponseConverter.toCarResponse before it is passed on. Neither result is
 * delivered when EmptyUtil judges the callback empty.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.model;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CityContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.LocationRequest;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CityList;
import com.ximalaya.ting.android.car.opensdk.converter.ResponseConverter;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.ErrorBody;

import java.util.HashMap;
import java.util.Map;

public class CityListDataSource implements CityContract.CityModel {
    @Override
    public void loadCityList(final ResultCallback<CityList> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        // The integer version code becomes a String by concatenation, because the params map holds
        // strings.
        params.put("version", "" + AppInfo.getVersionCode());
        LocationRequest.fetchCityList(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The raw Object payload is cast directly, so a payload of any other type throws
                // ClassCastException here.
                CityList cityList = (CityList)object;
                onCityList(cityList);
            }

            // A plain helper on the anonymous callback, with no @Override; only onSuccess calls
            // it.
            public void onCityList(CityList cityList) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(cityList);
                }
            }

            @Override
            public void onError(ErrorBody error) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(ResponseConverter.toCarResponse(error));
                }
            }
        });
    }
}
