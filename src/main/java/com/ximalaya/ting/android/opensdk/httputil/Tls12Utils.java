/*
 * Sets an OkHttp builder's connection specs to the modern TLS spec plus cleartext, replacing any
 * specs it had before.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import java.util.Arrays;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * Lets a client speak TLS 1.2 (and newer) and plain http.
 */
public class Tls12Utils {

    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder builder) {
        // Returns the same builder, so calls can keep chaining.
        return builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
    }
}
