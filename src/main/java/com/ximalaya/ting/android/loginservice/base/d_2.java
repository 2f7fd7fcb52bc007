package com.ximalaya.ting.android.loginservice.base;

import android.content.Context;

import java.util.Map;

/**
 * The login service's transport under the short names some callers implement: a(url, params) is GET,
 * b(url, params) is POST, a() the context.
 */
public interface d_2 extends LoginHttpClient {
    String a(String url, Map<String, String> params) throws e;

    String b(String url, Map<String, String> params) throws e;

    Context a();

    @Override
    default Context getContext() {
        return a();
    }

    @Override
    default String get(String url, Map<String, String> params) throws LoginException {
        return a(url, params);
    }

    @Override
    default String post(String url, Map<String, String> params) throws LoginException {
        return b(url, params);
    }
}
