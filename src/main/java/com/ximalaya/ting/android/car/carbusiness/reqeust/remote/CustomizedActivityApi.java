/*
 * Makes three GET calls to the pay API host for customized activities: one lists them, one
 * allocates a given activity and one fetches a single activity. Each call passes the caller's
 * callback straight to ApiClient along with a parser that turns the JSON body into the expected
 * type using a new Gson instance. No state is kept between calls, so they can be made in any
 * order.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;

import common.reflect.GenericType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CustomizedActivityApi {
    public static void loadCustomizedActivities(final ResultCallback<IotCustomizedActivityBean[]> callback) {
        ApiClient.getInstance().doGet(ApiUrls.getCustomizedActivitiesUrl(),
                null, callback, new ApiClient.ResponseParser<IotCustomizedActivityBean[]>() {
                    @Override
                    public IotCustomizedActivityBean[] success(String response) throws Exception {
                        Type type = new GenericType<IotCustomizedActivityBean[]>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });

    }

    public static void allocCustomizedActivity(long activityId, final ResultCallback<String> callback) {

        Map<String, String> params = new HashMap<>();
        // The id is sent as its decimal text, so 1024 becomes "1024", and the lookup below uses
        // the same key.
        params.put("activity_id", String.valueOf(activityId));


        ApiClient.getInstance().doGet(ApiUrls.getAllocCustomizedActivityUrl(),
                params, callback, new ApiClient.ResponseParser<String>() {
                    @Override
                    public String success(String response) throws Exception {
                        Type type = new GenericType<String>() {
                        }.getType();
                        // The body is read as a single JSON string value, so a body of "\"done\""
                        // yields done without the quotes.
                        return new Gson().fromJson(response, type);
                    }
                });

    }

    public static void loadCustomizedActivityById(long activityId, final ResultCallback<IotCustomizedActivityBean> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("activity_id", String.valueOf(activityId));

        ApiClient.getInstance().doGet(ApiUrls.getCustomizedActivityByIdUrl(),
                params, callback, new ApiClient.ResponseParser<IotCustomizedActivityBean>() {
                    @Override
                    public IotCustomizedActivityBean success(String response) throws Exception {
                        Type type = new GenericType<IotCustomizedActivityBean>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });

    }
}
