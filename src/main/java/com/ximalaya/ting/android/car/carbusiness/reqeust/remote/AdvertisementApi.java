/*
 * Fetches the boot-page advertisement with a GET to the boot-page URL that carries one fixed query
 * parameter. The caller's callback and a parser go to ApiClient together, and the parser turns the
 * JSON body into an AdvertisementBean.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AdvertisementApi {
    public static void loadBootPageAdvertisement(ResultCallback<AdvertisementBean> callback) {
        Map<String, String> params = new HashMap<>();
        // The value is the string "true" because the parameter map holds only strings.
        params.put("can_null", "true");

        ApiClient.getInstance().doGet(ApiUrls.getBootPageUrl(), params, callback, new ApiClient.ResponseParser<AdvertisementBean>() {
            @Override
            public AdvertisementBean success(String response) throws Exception {
                Type type = new TypeToken<AdvertisementBean>() {
                }.getType();
                // A new Gson is built for each response, and a null or empty body gives null
                // rather than an exception.
                return new Gson().fromJson(response, type);
            }
        });

    }
}
