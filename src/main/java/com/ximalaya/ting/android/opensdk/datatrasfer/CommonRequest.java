/*
 * Holds in one lazily made singleton the state every SDK request needs: the application context,
 * credentials from the manifest, the device id and the https switch. Callers run init first.
 * requestData and uploadPlayRecords then resolve the URL, merge the common parameters into a copy
 * of the caller's, sign them with the app secret and hand the request to AccessTokenManager. The
 * body goes through a parser, and success or failure is posted to the callback on the main thread.
 * requestTokenBySsoCode is the one blocking path: it returns a redirect's Location header.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.constants.SdkVersion;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.CallbackDispatcher;
import com.ximalaya.ting.android.opensdk.httputil.HostSetting;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.RequestFactory;
import com.ximalaya.ting.android.opensdk.login.constant.LoginUrls;
import com.ximalaya.ting.android.opensdk.model.RestResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's request entry: app credentials from the manifest meta-data (app_key, app_secret, pack_id;
 * the OAuth client is the app itself), the device id, the common parameters, and the requests made
 * through the SDK client with the answer handed to the caller's callback on the main thread.
 */
public class CommonRequest {
    private static final String PLAY_RECORDS_URL = "http://api.service.example/openapi-collector-app/play_records";
    private static final String SSO_TOKEN_URL_PATH = "/oauth2/v2/sso_access_token";
    private static final String PREFS = "opensdk_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile CommonRequest instance;
    /**
     * Bound to the main looper, so every callback runs on the main thread, whichever thread the
     * response arrived on.
     */
    public static final CallbackDispatcher delivery = new CallbackDispatcher(new Handler(Looper.getMainLooper()));

    /**
     * This is the application context, so the singleton holds no screen alive. It stays null until
     * init or setDeviceId supplies one.
     */
    private Context context;
    private String appKey;
    private String appSecret;
    private String packId;
    private String deviceId;
    private boolean useHttps;
    private ITokenStateChange tokenStateChange;

    public interface ITokenStateChange {
        boolean getTokenByRefreshSync();

        boolean getTokenByRefreshAsync();

        void tokenLosted();
    }

    /**
     * Turns the raw body string into the callback's type. Any exception it throws is reported to
     * the callback as error 1007.
     */
    public interface IRequestCallBack<T> {
        T success(String response) throws Exception;
    }

    public static CommonRequest getInstance() {
        if (instance == null) {
            synchronized (CommonRequest.class) {
                if (instance == null) {
                    instance = new CommonRequest();
                }
            }
        }
        return instance;
    }

    /** Starts the SDK: keeps the application context, reads the host setting and the meta-data. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // HostSetting is loaded before any URL is built, so resolveUrl and BaseCall's interceptor
        // see the saved base URL from the first request.
        HostSetting.init(this.context);
        try {
            Bundle metaData = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without meta-data the three credentials stay null. Init still succeeds, and every
            // request then fails in getAppKey with 1005.
            if (metaData != null) {
                appKey = metaData.getString("app_key");
                appSecret = metaData.getString("app_secret");
                packId = metaData.getString("pack_id");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and the SDK carries on without credentials.
            e.printStackTrace();
        }
    }

    /** Whether http URLs built by the SDK are sent as https. */
    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    /** Releases the SDK: the next getInstance starts afresh. */
    public static void release() {
        // Only the static reference is dropped. A caller still holding the old object keeps its
        // context and credentials, while the next getInstance makes an empty instance that needs
        // init again.
        instance = null;
    }

    /** Sets the device's own id (serial number, VIN, IMEI ... as the channel gives it). */
    public synchronized void setDeviceId(Context context, String deviceId) {
        // The first context kept always stays; a later one never replaces a context that init or
        // an earlier call set.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
        this.deviceId = deviceId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The device id: the one the channel set, else one made for this install and kept. Synchronized with the setter: the
     * trace module asks for it off the main thread while a channel module sets it.
     */
    public synchronized String getDeviceId() {
        // An id set by the channel wins. Otherwise a random UUID is saved once under device_id in
        // opensdk_device and reused on later runs, so the id is stable until app data is cleared.
        if (TextUtils.isEmpty(deviceId) && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String saved = prefs.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(saved)) {
                saved = UUID.randomUUID().toString();
                // apply writes in the background. The value is already in deviceId for this
                // process, so callers never wait on disk.
                prefs.edit().putString(KEY_DEVICE_ID, saved).apply();
            }
            deviceId = saved;
        }
        return deviceId;
    }

    public String getDeviceSn() throws ApiException {
        String sn = getDeviceId();
        // This is empty only when no id was set and no context exists yet, since with a context
        // getDeviceId always makes one.
        if (TextUtils.isEmpty(sn)) {
            throw ApiException.fromCode(1005);
        }
        return sn;
    }

    /** The code that names this install in traces: its device id. */
    public String getXmCode() throws ApiException {
        return getDeviceSn();
    }

    public String getAppKey() throws ApiException {
        // This is checked on every request through buildParams, so missing meta-data shows up as
        // ApiException 1005 at request time.
        if (TextUtils.isEmpty(appKey)) {
            throw ApiException.fromCode(1005);
        }
        return appKey;
    }

    public String getAppsecret() {
        return appSecret;
    }

    public String getExtraPostParams() {
        return getAppsecret();
    }

    public String getClientId() {
        return appKey;
    }

    public String getClientSecret() {
        return appSecret;
    }

    public String getPackId() {
        return packId;
    }

    public ITokenStateChange getTokenStateChange() {
        return tokenStateChange;
    }

    public void setITokenStateChange(ITokenStateChange tokenStateChange) {
        this.tokenStateChange = tokenStateChange;
    }

    public ApiResponseError parseErrorResponse(HttpResult httpResult) {
        try {
            // Any parse failure gives null rather than an exception, and Gson also returns null
            // for an empty body, so callers must check for null.
            return new Gson().fromJson(httpResult.getBodyString(), ApiResponseError.class);
        } catch (Exception e) {
            return null;
        }
    }

    public ApiResponseError parseError(HttpResult httpResult) {
        return parseErrorResponse(httpResult);
    }

    /** The URL as it is sent: host per HostSetting, and https when asked for. */
    public static String resolveUrl(String url) {
        String resolved = HostSetting.apply(url);
        if (getInstance().useHttps && resolved != null && resolved.startsWith("http://")) {
            resolved = "https://" + resolved.substring("http://".length());
        }
        return resolved;
    }

    public static String buildUrl(String url) {
        return resolveUrl(url);
    }

    /** A copy of the parameters with the common ones added (app_key, device_id, pack_id, ...). */
    public static Map<String, String> buildParams(Map<String, String> specificParams) throws ApiException {
        CommonRequest request = getInstance();
        // A new map is filled, so the caller's map is never changed. The common keys are put after
        // the caller's, so a caller value for app_key, device_id, pack_id, client_os_type or
        // sdk_version is overwritten.
        Map<String, String> params = new HashMap<>();
        if (specificParams != null) {
            params.putAll(specificParams);
        }
        params.put("app_key", request.getAppKey());
        params.put("device_id", request.getDeviceId());
        params.put("pack_id", request.getPackId());
        params.put("client_os_type", "2");
        params.put("sdk_version", SdkVersion.sdkVersion);
        // The login token is preferred, else an unexpired temporary token. With neither,
        // access_token is not added, and a caller-supplied one survives.
        String token = UserSessionManager.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("access_token", token);
        }
        return params;
    }

    /** Signed GET of url with the common parameters; the body goes through parser to callback. */
    public static <T> void requestData(String url, Map<String, String> specificParams,
                                       IDataCallBack<T> callback, IRequestCallBack<T> parser) {
        String secret = getInstance().getAppsecret();
        try {
            send(RequestFactory.getSigned(buildUrl(url), buildParams(specificParams), secret).build(),
                    specificParams, url, callback, parser);
        } catch (ApiException e) {
            // Build failures never throw to the caller. They reach the callback on the main thread
            // with the ApiException's code and message.
            delivery.postError(new ApiErrorResponse(e.getErrorCode(), e.getErrorMessage()), callback);
        }
    }

    /** Posts the collected play records (track_records / radio_records / live_records). */
    public static void uploadPlayRecords(Map<String, String> specificParams, IDataCallBack<RestResponse> callback) {
        String secret = getInstance().getAppsecret();
        try {
            send(RequestFactory.postSigned(buildUrl(PLAY_RECORDS_URL), buildParams(specificParams), secret).build(),
                    specificParams, PLAY_RECORDS_URL, callback,
                    response -> new Gson().fromJson(response, RestResponse.class));
        } catch (ApiException e) {
            delivery.postError(new ApiErrorResponse(e.getErrorCode(), e.getErrorMessage()), callback);
        }
    }

    private static <T> void send(Request request, Map<String, String> specificParams, String url,
                                 final IDataCallBack<T> callback, final IRequestCallBack<T> parser) {
        AccessTokenManager.executeAsync(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                T result;
                try {
                    // The body is read and parsed on the thread that delivers the response. Only
                    // the finished result crosses to the main thread.
                    result = parser.success(new HttpResult(response).getBodyString());
                } catch (Exception e) {
                    // A read or parse failure, including one thrown by the parser, becomes error
                    // 1007. The return skips the success post.
                    delivery.postError(new ApiErrorResponse(1007, ApiException.errorMessages.get(1007)), callback);
                    return;
                }
                delivery.postSuccess(callback, result);
            }

            @Override
            public void onFailure(ApiErrorResponse error) {
                // Transport and server errors pass through unchanged; only the thread changes.
                delivery.postError(error, callback);
            }
        }, specificParams, getInstance().getAppsecret(), url);
    }

    /**
     * Exchanges an SSO code for a token. The server answers with a redirect whose Location carries
     * "#access_token=..&expires_in=..&uid=.."; that Location is returned (null when there is none).
     */
    public static String requestTokenBySsoCode(Map<String, String> specificParams) throws IOException {
        CommonRequest request = getInstance();
        // The copy keeps the caller's map intact. A null map throws NullPointerException here.
        Map<String, String> params = new HashMap<>(specificParams);
        // Unlike buildParams, this adds client_id instead of app_key, carries no pack_id,
        // sdk_version or access_token, and is signed with the client secret.
        params.put("client_id", request.getClientId());
        params.put("device_id", request.getDeviceId());
        params.put("client_os_type", "2");
        Request httpRequest;
        try {
            httpRequest = RequestFactory.postSigned(buildUrl(LoginUrls.httpsBaseUrl() + SSO_TOKEN_URL_PATH),
                    params, request.getClientSecret()).build();
        } catch (ApiException e) {
            // Signing failures become IOException, so callers handle one exception type for both
            // build and network errors.
            throw new IOException(e.getErrorMessage());
        }
        // This is a copy of the shared client with redirects off, because the token is in the
        // redirect's Location header, which following it would discard. The copy keeps the shared
        // client's interceptors and timeouts.
        Response response = BaseCall.getInstance().getHttpClient(null).newBuilder()
                .followRedirects(false).followSslRedirects(false).build()
                .newCall(httpRequest).execute();
        try {
            // The result is null when the answer is not a redirect or has no Location. The
            // response is closed in every case, which releases the connection.
            return response.header("Location");
        } finally {
            response.close();
        }
    }
}
