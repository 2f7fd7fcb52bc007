/*
 * Fetches a single text string with a GET to the upload login date URL and passes the parsed
 * string to the callback.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;

import java.lang.reflect.Type;

/**
 *  文字相关接口
 */

public class TextApi {

    public static void loadText(ResultCallback<String> callback) {
        // null is passed as the parameter map, so this call adds no query parameters of its own.
        ApiClient.getInstance().doGet(ApiUrls.getUploadLoginDateUrl(),  null, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parseText(response);
            }

            // Gson reads the body as a JSON string, so a quoted value like "hi" becomes hi. A
            // TypeToken of String behaves the same as String.class here.
            public String parseText(String json) throws Exception {
                Type type = new TypeToken<String>() {
                }.getType();
                String text = new Gson().fromJson(json, type);
                return text;
            }
        });
    }

}
