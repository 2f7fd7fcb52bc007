/*
 * Cleans parameter maps and renders them as URL-encoded query strings. filterParams or
 * prepareParams is meant to run first, because toQueryString passes every key and value to the
 * encoder without checking them.
 */
package com.ximalaya.ting.android.opensdk.httputil.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns request parameters into a query string.
 */
public class UrlParamUtil {

    /** The parameters sorted by key, without the ones whose value is null. */
    public static Map<String, String> prepareParams(Map<String, String> params) {
        // TreeMap orders keys by String.compareTo, so uppercase keys sort before lowercase ones.
        return new TreeMap<>(filterParams(params));
    }

    /** The parameters without the ones whose value is null, in the caller's order. */
    public static Map<String, String> filterParams(Map<String, String> params) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key are dropped too; a null map throws NullPointerException at
            // entrySet.
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /** "k1=v1&k2=v2", keys and values URL-encoded as UTF-8. */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder turns spaces into '+', so {q="a b", n=1} gives "q=a+b&n=1", in the map's
            // iteration order.
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this wrapper only spares callers a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
