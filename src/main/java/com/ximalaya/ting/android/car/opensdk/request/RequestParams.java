/*
 * Builds the common parameters for API requests from one shared instance. The app key and pack id
 * are read lazily from the application's manifest meta-data and cached. The device id and access
 * token come from SDK singletons, and the version data comes from AppInfo. getRequestParams layers
 * the caller's parameters over the base set and then adds the access token last. init replaces the
 * context and stores the app secret; the lazy manifest reads use whichever context is set at that
 * moment.
 */
package com.ximalaya.ting.android.car.opensdk.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.opensdk.constants.SdkVersion;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    private static RequestParams instance;
    private String appSecret;
    /**
     * Starts as the app-wide context; init may replace it with the context it is given.
     */
    private Context context = AppContext.getContext();

    /**
     * An empty string means the value is not loaded yet. getAppKey and getPackId reload from the
     * manifest whenever their field is empty.
     */
    private String appKey ="";

    private String sdkName ="";

    private String packId ="";

    private String deviceType ="";

    private String signature ="";

    private String channel ="";

    /**
     * Creates the instance lazily. The second null check, inside the lock, stops two threads that
     * both passed the first check from creating two instances.
     */
    public static RequestParams getInstance() {
        if (instance == null) {
            synchronized (RequestParams.class) {
                if (instance == null) {
                    instance = new RequestParams();
                }
            }
        }
        return instance;
    }

    /**
     * Puts a fresh nonce from UserSessionManager under the "nonce" key, overwriting any earlier
     * value in the map.
     */
    public static void addNonce(Map<String, String> params) {
        params.put("nonce",
                UserSessionManager.createNonce(9));
    }


    public static void addTimestamp(Map<String, String> params) {
        // Stores the current time in milliseconds since the epoch as a decimal string.
        long timestamp = System.currentTimeMillis();
        params.put("timestamp", timestamp + "");
    }

    /**
     * Throws RuntimeException on a null context or an empty secret, and in that case neither field
     * is changed.
     */
    public void init(Context context,String appSecret) {
        if (context == null) {
            throw new RuntimeException("init RequestParam context canot be null");
        }

        if(StringUtil.isEmpty(appSecret)) {
            throw new RuntimeException("init RequestParam appsecret canot be empty");
        }
        this.context = context;
        this.appSecret =  appSecret;
    }

    /**
     * 接口公共参数
     */
    public Map<String, String> getBaseParams() throws ApiException {
        // Builds a fresh map on each call. getAppKey and getPackId can throw ApiException here, so
        // a manifest problem surfaces before any request map is returned.
        Map<String, String> params = new HashMap<>();
        params.put("app_key", getAppKey());
        params.put("device_id", CommonRequest.getInstance().getDeviceId());
        params.put("pack_id", getPackId());
        params.put("sdk_version", getSdkVersion());
        params.put("client_os_type", String.valueOf(getClientOsType()));
        params.put("app_version", AppInfo.getVersionName());
        params.put("app_version_code", String.valueOf(AppInfo.getVersionCode()));
        return params;
    }

    public Map<String, String> getRequestParams(Map<String, String> extraParams) throws ApiException {

        Map<String, String> paramsMap = new HashMap<>();
        // Base values go in first, so extra parameters with the same key replace them. For
        // example, an app_key in extraParams overrides the one from the manifest.
        paramsMap.putAll(getBaseParams());
        if(extraParams!=null) {
            paramsMap.putAll(extraParams);
        }
        // Put after the extras, so an access_token passed in extraParams is always replaced by the
        // session's token.
        paramsMap.put("access_token", UserSessionManager.getInstance().getAccessToken());

        return paramsMap;
    }

    /**
     * app_key	是	string	应用唯一标识ID
     */
    public String getAppKey() throws ApiException {
        // Only an empty cached key triggers a manifest read. Once the key is set, later calls
        // return it without touching the context.
        if (TextUtils.isEmpty(appKey)) {
            infox(context);
        }
        return appKey;
    }

    /**
     * sdk_version
     */
    public String getSdkVersion() {
        return SdkVersion.sdkVersion;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Any failure, including missing meta-data (null metaData), surfaces as ApiException code 1005, as does a
     * missing or empty "app_key".
     */
    private void infox(Context context) throws ApiException {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appKey = applicationInfo.metaData.getString("app_key");
        } catch (Exception e) {
            com.ximalaya.ting.android.opensdk.util.SdkLogger.logError(e);
            throw ApiException.fromCode(1005);
        }
        if (TextUtils.isEmpty(appKey)) {
            throw ApiException.fromCode(1005);
        }
    }

    public String getPackId() throws ApiException {
        // Only NameNotFoundException is mapped to ApiException 600; a null metaData escapes as a
        // NullPointerException, and a missing "pack_id" stores null, so the next call reads
        // again.
        if (TextUtils.isEmpty(packId)) {
            try {
                packId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("pack_id");
            } catch (PackageManager.NameNotFoundException e) {
                throw new ApiException(600, "get packid error");
            }
        }
        return packId;
    }




    /**
     * A fixed value, sent as client_os_type in every base parameter set.
     */
    public int getClientOsType() {
        return 2;
    }
}
