/*
 * Requests location and city-list data through CommonRequest. Each public method passes the
 * caller's parameters and callback straight through, and a small parser turns the response string
 * into the model that the IDataCallBack receives.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CityList;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.XmLocation;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.Map;

public class LocationRequest {


    /**
     * 获取位置地理信息
     */
    public static void fetchLocation(Map<String, String> params, IDataCallBack<XmLocation> callback) {
        // The anonymous IRequestCallBack only delegates to parseLocation; any exception it throws
        // leaves success and goes back to CommonRequest.
        CommonRequest.requestData(ApiUrls.getLocationUrl(), params, callback, new CommonRequest.IRequestCallBack<XmLocation>() {
            @Override
            public XmLocation success(String response) throws Exception {
                return parseLocation(response);
            }
        });
    }

    /**
     * Uses a TypeToken type instead of a class literal, then casts the result that JsonUtil
     * returns to XmLocation.
     */
    private static XmLocation parseLocation(String jsonString) throws Exception {
        return (XmLocation) JsonUtil.fromJsonType(jsonString, new TypeToken<XmLocation>() {
        }.getType());
    }

    /**
     * 获取城市列表
     */
    public static void fetchCityList(Map<String, String> params, IDataCallBack<CityList> callback) {
        CommonRequest.requestData(ApiUrls.getCityListUrl(), params, callback, new CommonRequest.IRequestCallBack<CityList>() {
            @Override
            public CityList success(String response) throws Exception {
                return parseCityList(response);
            }
        });
    }

    private static CityList parseCityList(String jsonString) throws Exception {
        // Empty or null text yields null rather than a parse error, so success can return null for
        // the city list.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return JsonUtil.fromJson(jsonString, CityList.class);
    }

}
