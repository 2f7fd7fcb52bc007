/*
 * Static helpers that each build and send one trace event, setting the int argument as meta id and
 * the string argument as service id, with no extra data, one key/value pair, or a map of
 * parameters.
 */
package com.ximalaya.ting.android.car.xmtrace;

import com.ximalaya.ting.android.xmtrace.XmTraceApi;

import java.util.Map;

public class XmTraceLogUtil {

    /**
     * Sends an event carrying only its meta id and service id.
     */
    public static void log(int service, String pageName) {
        new XmTraceApi.EventBuilder()
                .setMetaId(service)
                .setServiceId(pageName)
                .send();
    }

    /**
     * Same event as log.
     */
    public static void trace(int service, String pageName) {
        log(service, pageName);
    }

    /**
     * Adds exactly one parameter before sending.
     */
    public static void logWithPair(int service, String pageName, String key, String value) {
        new XmTraceApi
                .EventBuilder()
                .setMetaId(service)
                .setServiceId(pageName)
                .addParam(key, value)
                .send();
    }

    /**
     * Adds every entry of the map to the event before it is sent.
     */
    public static void logWithParams(int service, String pageName, Map<String, String> params) {
        new XmTraceApi.EventBuilder()
                .setMetaId(service)
                .setServiceId(pageName)
                .addParams(params)
                .send();
    }
}
