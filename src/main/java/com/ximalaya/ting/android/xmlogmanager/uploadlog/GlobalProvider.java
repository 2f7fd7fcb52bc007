/*
 * Supplies a Global, whose retrieval may throw, and an OkHttpClient.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import okhttp3.OkHttpClient;

/**
 * 全局字段提供者
 */
public interface GlobalProvider {

    Global getGlobal() throws Exception;

    OkHttpClient getHttpClient();

}
