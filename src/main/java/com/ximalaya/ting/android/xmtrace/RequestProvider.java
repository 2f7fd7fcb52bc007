/*
 * Callback interface the host app implements for the trace SDK. TraceConfig holds one instance and
 * hands it out through getCallback and getRequestProvider. Only the last three methods have
 * defaults, so every other method must be implemented.
 */
package com.ximalaya.ting.android.xmtrace;

import com.ximalaya.ting.android.xmtrace.model.UploadEvent;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * What the host app gives the trace SDK: its switches, identity, HTTP client and headers, and the
 * sinks for trace logs.
 */
public interface RequestProvider {

    /** Whether this client takes part in tracing. */
    boolean isDebug();

    boolean isUploadEnabled();

    /** Number of stored events that triggers an upload. */
    int getSessionTimeout();

    /** The client used for trace requests to the url; null for a default client. */
    OkHttpClient createCall(String url);

    void logEvent(String service, String data, Map<String, Object> params);

    void logEventWithStatus(String service, String data, String status);

    /** The collector url; null for the SDK's own. */
    String getUploadUrl();

    void onUploadResult(long time, String result);

    void logUploadEvent(String viewId, String pageId, String pageTitle, UploadEvent uploadEvent);

    long getUserId();

    Map<String, String> getHeaders();

    Map<String, String> getExtraHeaders();

    String getDeviceId();

    String getSecretKey();

    /** A page came on screen; hosts that keep a page history override it. */
    default void recordPageShow(long time, String pageClass) {
    }

    /** The client's A/B test groups; none unless the host has them. */
    default String getClientAb() {
        return null;
    }

    /**
     * Defaults to null like getClientAb, meaning no server-side groups.
     */
    default String getServerAb() {
        return null;
    }
}
