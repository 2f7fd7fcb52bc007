/*
 * Holds an optional base URL, loaded once from preferences by init. It rewrites absolute http and
 * https URLs onto that base while keeping their path and query.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import android.content.Context;
import android.text.TextUtils;

/**
 * The one setting that points every host the code names at one base URL (for example a server on this machine).
 * It is read from the preferences file {@link #PREFS}, key {@link #KEY_BASE_URL}, when the app starts; while it is
 * unset, the code's own hosts stand.
 */
public class HostSetting {
    public static final String PREFS = "host_setting";
    public static final String KEY_BASE_URL = "base_url";

    /**
     * Volatile, so a value loaded by init is seen by the OkHttp threads that call apply.
     */
    private static volatile String baseUrl;

    public static void init(Context context) {
        baseUrl = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null);
    }

    /** Replaces the scheme, host and port of an absolute http(s) URL with the base URL, when one is set. */
    public static String apply(String url) {
        String base = baseUrl;
        // While the base URL is unset or empty, apply returns every URL unchanged.
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        // Only absolute URLs starting with http pass this check; a relative path or another scheme
        // comes back unchanged.
        if (scheme < 0 || !url.startsWith("http")) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        // rest keeps everything from the first slash after the host. A URL with no slash there,
        // only a host and perhaps a port or query, becomes the bare base.
        String rest = path < 0 ? "" : url.substring(path);
        // One trailing slash on the base is dropped, so a base ending in a slash joined to a rest
        // starting with one gives a single slash.
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
    }
}
