/*
 * Fixed identity plus a few mutable switches for the trace SDK, built once through
 * TraceConfigBuilder. The constructor reads and writes the SharedPreferences file xm_trace_config
 * to set the first-install flag and to restore the last saved config version. The getters derive
 * every service URL from the environment and expose the upload settings. Version state lives in
 * two fields: the local version, from disk or setLocalVersionInfo, and the remote version the
 * server announced.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.util.ViewTraceUtils;

/**
 * Settings of the trace SDK: who the client is, where configs come from and events go, and how
 * events are uploaded. The host's RequestProvider is the callback for everything the SDK asks of
 * the app. Hosts are the collector's own; HttpUtil points them at the host setting.
 */
public class TraceConfig {

    private static final String PREFS = "xm_trace_config";
    private static final String KEY_AUTO_TRACE = "auto_trace_switch";
    private static final String KEY_VERSION_INFO = "config_version_info";
    private static final String KEY_INSTALLED = "installed";
    private static final int BATCH_SIZE = 100;

    private final Context context;
    private final RequestProvider requestProvider;
    private final String xmCode;
    private final String productId;
    private final String appKey;
    private final int environment;
    private final boolean newInstall;
    private boolean forceEnabled;
    /**
     * 0 until setUploadMode is called, which isRealtime treats as not realtime.
     */
    private int uploadMode;
    /**
     * Starts at 0 and is changed only by a positive setUploadInterval.
     */
    private int uploadInterval;
    private ConfigInfo.VersionInfo localVersionInfo;
    private ConfigInfo.VersionInfo remoteVersionInfo;

    private TraceConfig(TraceConfigBuilder builder) {
        context = builder.context;
        requestProvider = builder.requestProvider;
        xmCode = builder.xmCode;
        productId = builder.productId;
        appKey = builder.appKey;
        environment = builder.environment;
        // The first construction on an install reads false, so it marks newInstall true and then
        // stores true. Every later construction, even a second build in the same process, reports
        // false.
        newInstall = !loadBooleanPref(context, KEY_INSTALLED, false);
        saveBooleanPref(context, KEY_INSTALLED, true);
        // Restores the version last stored by saveVersionInfo; a stored value Gson cannot parse
        // makes the constructor throw.
        String saved = prefs(context).getString(KEY_VERSION_INFO, null);
        if (!TextUtils.isEmpty(saved)) {
            localVersionInfo = new Gson().fromJson(saved, ConfigInfo.VersionInfo.class);
        }
    }

    /**
     * getCallback and getRequestProvider return the same provider.
     */
    public RequestProvider getCallback() {
        return requestProvider;
    }

    public RequestProvider getRequestProvider() {
        return requestProvider;
    }

    /** The client's identity code, which the SDK uses as its device id. */
    public String getAppName() {
        return xmCode;
    }

    /** The app version that configs are requested for. */
    public String getDeviceId() {
        return ViewTraceUtils.getAppVersionName(context);
    }

    public String getAppId() {
        return productId;
    }

    public String getAppSecret() {
        return appKey;
    }

    public boolean isForceEnabled() {
        return forceEnabled;
    }

    public void setForceEnabled(boolean forceEnabled) {
        this.forceEnabled = forceEnabled;
    }

    public boolean isNewInstall() {
        return newInstall;
    }

    /** Upload mode 2 stores events and sends them to the collector; other modes log them. */
    public boolean isRealtime() {
        return uploadMode == 2;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public void setUploadInterval(int uploadInterval) {
        // Zero or negative values are ignored, so the previous interval stays; it starts at 0.
        if (uploadInterval > 0) {
            this.uploadInterval = uploadInterval;
        }
    }

    public int getBatchSize() {
        return BATCH_SIZE;
    }

    private String host() {
        // Environment 1 selects the first host; every other value, including the default 0,
        // selects the second.
        return environment == 1 ? "https://logs.example" : "https://logs-test.example";
    }

    public String getCollectorUrl() {
        String url = requestProvider.getUploadUrl();
        // A null or empty url from the provider falls back to the host's collector path.
        return TextUtils.isEmpty(url) ? host() + "/trace/collector/v1" : url;
    }

    public String getDebugTrackNameUrl() {
        return host() + "/trace/debug/track";
    }

    public String getTrackCdnUrl() {
        return host() + "/trace/config/versions";
    }

    public String getConfigUrl() {
        return host() + "/trace/config/file";
    }

    public String getConfigFileName() {
        return "xm_trace_config.json";
    }

    /**
     * The config version in effect: the one this client has, else the one the server announced (a download retried
     * before any config was saved fetches that one).
     */
    public ConfigInfo.VersionInfo getEffectiveVersionInfo() {
        // With nothing saved and a server announcement of 1.2/7, this returns 1.2/7 until
        // setLocalVersionInfo is called.
        return localVersionInfo != null ? localVersionInfo : remoteVersionInfo;
    }

    public int getConfigCid() {
        // 0 when no local version is known, whatever the remote one is.
        return localVersionInfo == null ? 0 : localVersionInfo.cid;
    }

    /**
     * Memory only; a version survives a restart only if saveVersionInfo is also called.
     */
    public void setLocalVersionInfo(ConfigInfo.VersionInfo versionInfo) {
        localVersionInfo = versionInfo;
    }

    public void setRemoteVersionInfo(ConfigInfo.VersionInfo versionInfo) {
        remoteVersionInfo = versionInfo;
    }

    public void saveVersionInfo(Context context, ConfigInfo.VersionInfo versionInfo) {
        // apply writes in the background, but the new value is visible at once to the next
        // constructor in this process.
        prefs(context).edit().putString(KEY_VERSION_INFO, new Gson().toJson(versionInfo)).apply();
    }

    public static void setAutoTraceSwitch(Context context, boolean enable) {
        saveBooleanPref(context, KEY_AUTO_TRACE, enable);
    }

    public static boolean loadBooleanPref(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class TraceConfigBuilder {
        private final Context context;
        private final RequestProvider requestProvider;
        private String xmCode;
        private String productId;
        private String uid;
        private String appKey;
        private boolean debug;
        private int environment;
        private int type;

        public TraceConfigBuilder(Context context, RequestProvider requestProvider) {
            // The application context is kept so the config does not hold an activity; the given
            // context is used only when there is none.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.requestProvider = requestProvider;
        }

        public TraceConfigBuilder setXmCode(String xmCode) {
            this.xmCode = xmCode;
            return this;
        }

        public TraceConfigBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public TraceConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TraceConfigBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public TraceConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public TraceConfigBuilder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public TraceConfigBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Building touches SharedPreferences on the calling thread, and each build stores the
         * install flag as true.
         */
        public TraceConfig build() {
            return new TraceConfig(this);
        }
    }
}
