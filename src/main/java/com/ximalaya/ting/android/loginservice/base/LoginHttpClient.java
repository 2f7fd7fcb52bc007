/*
 * Transport that LoginManager receives in init and hands to LoginRequest. GET and POST take a URL
 * and a parameter map, return the response as a string, and throw LoginException on failure.
 */
package com.ximalaya.ting.android.loginservice.base;

import android.content.Context;

import java.util.Map;

public interface LoginHttpClient {

    Context getContext();

    /**
     * 处理get请求
     */
    String get(String url, Map<String, String> params)
            throws LoginException;

    /**
     * post请求
     */
    String post(String url, Map<String, String> params)
            throws LoginException;

}
