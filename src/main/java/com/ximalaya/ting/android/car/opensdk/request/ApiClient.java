/*
 * Sends signed GET and POST requests for the app through one shared ApiClient, passing each
 * response body to a caller-supplied ResponseParser and handing the result or error to a
 * ResultCallback through a dispatcher built on the main looper. Before signing, a URL may be
 * rewritten from http to https when that mode is on, unless it matches the fixed exclusion paths
 * or the caller-managed whitelist. GET responses also record a receipt time that is persisted to
 * AppPrefs and exposed through getServerTime. init hands the context and app secret to
 * RequestParams, which every signed request reads for its common parameters and signing secret.
 * Blocking helpers fetch a string or post JSON with cookie headers, and requestTrackList maps
 * paging parameters onto two track-list response formats.
 */
package com.ximalaya.ting.android.car.opensdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.RequestFactory;
import com.ximalaya.ting.android.opensdk.login.request.BaseRequest;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static ApiClient instance;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Success, error and failure results of doGet and doPost reach callbacks through this
     * dispatcher, which wraps the main-looper handler.
     */
    public static MainThreadDispatcher dispatcher = new MainThreadDispatcher(mainHandler);
    /**
     * Last persisted receipt time, read once when the instance is built; -1 is the default when
     * nothing has been stored.
     */
    private long timeStamp = AppPrefs.getLongDefault("TIME_STAMP", -1L);
    /**
     * Stays -1 until the first GET response arrives; getServerTime substitutes timeStamp while it
     * is negative.
     */
    private long serverTime = -1;
    private boolean httpsEnabled = false;
    /**
     * URLs containing any entry of this set are left on http even when https upgrading is enabled.
     */
    public Set<String> httpsWhitelist = new HashSet<>();

    /**
     * Entries are built by getPath during construction, so for http URLs only the path is kept and
     * matching ignores the host.
     */
    private final Set<String> plainHttpUrls = new HashSet<String>() {
        {
            add(getPath("http://ad.service.example/soundPatch")); // 广告URL 特殊处理
            add(getPath("http://api.service.example/version/get_latest_version")); // 版本更新URL 特殊处理
            add(getPath("https://pay.service.example/openapi-payfacade-app/open_pay/get_obfuscated_play_info")); // 支付
        }
    };

    /**
     * Double-checked locking: the lock is taken only while the instance has not been created yet.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appSecret) {
        RequestParams.getInstance().init(context, appSecret);
    }

    /**
     * A signing failure is reported synchronously on the caller's thread and nothing is sent. The
     * executor also receives the params, the secret and the URL as passed in, before any https
     * rewrite.
     */
    public <T> void doGet(String url, Map<String, String> params, final ResultCallback<T> callback, final ResponseParser<T> parser) {
        final Request request;
        try {
            Request.Builder builder = RequestFactory.getSigned(
                    upgradeToHttps(url),
                    RequestParams.getInstance().getRequestParams(params),
                    RequestParams.getInstance().getAppSecret());
            request = builder.build();
        } catch (ApiException e) {
            callback.onError(new ErrorResponse(e.getErrorCode(), e.getMessage()));
            return;
        }
        RequestExecutor.execute(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                // OkHttp's local-clock time at which the response was received, used as the cached
                // server time.
                serverTime = response.receivedResponseAtMillis();
                saveTimeStamp();
                final HttpResult httpResult = new HttpResult(response);
                try {
                    String rst = httpResult.getBodyString();
                    // With no parser the callback still succeeds, with a null result.
                    if (parser != null) {
                        dispatcher.dispatchSuccess(callback, parser.success(rst));
                    } else {
                        dispatcher.dispatchSuccess(callback, null);
                    }
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        dispatcher.dispatchError(new ErrorResponse(1007, e.getMessage()), callback);
                    } else {
                        dispatcher.dispatchError(new ErrorResponse(1007, "parse response json data error"), callback);
                    }
                }
            }

            @Override
            public void onFailure(ApiErrorResponse responseMessage) {
                dispatcher.dispatchFailure(responseMessage, callback);
            }
        }, params, RequestParams.getInstance().getAppSecret(), url);
    }

    /**
     * 缓存系统服务器时间戳
     */
    private void saveTimeStamp() {
        // Writes only when more than 86,400,000 ms (24 hours) separate the new time from
        // timeStamp. With nothing stored, timeStamp is -1, so the first response is always saved.
        // The timeStamp field is not refreshed here, so later comparisons use the value loaded at
        // construction.
        if (serverTime - timeStamp > 1000 * 60 * 60 * 24) {
            AppPrefs.putLong("TIME_STAMP", serverTime);
        }
    }

    /**
     * Same flow as doGet, except the receipt time of the response is not recorded.
     */
    public <T> void doPost(String url, Map<String, String> params, final ResultCallback<T> callback, final ResponseParser<T> parser) {
        final Request request;
        try {
            Request.Builder builder = RequestFactory.postSigned(
                    upgradeToHttps(url),
                    RequestParams.getInstance().getRequestParams(params),
                    RequestParams.getInstance().getAppSecret());
            if (url.contains("client_place_order")) {// order placement requests carry a custom Accept-Encoding header
                builder.header("Accept-Encoding", "danding");
            }
            request = builder.build();
        } catch (ApiException e) {
            callback.onError(new ErrorResponse(e.getErrorCode(), e.getMessage()));
            return;
        }
        RequestExecutor.execute(request, new IHttpCallBack() {
            @Override
            public void onResponse(Response response) {
                final HttpResult httpResult = new HttpResult(response);
                try {
                    String rst = httpResult.getBodyString();
                    if (parser != null) {
                        dispatcher.dispatchSuccess(callback, parser.success(rst));
                    } else {
                        dispatcher.dispatchSuccess(callback, null);
                    }
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        dispatcher.dispatchError(new ErrorResponse(1007, e.getMessage()), callback);
                    } else {
                        dispatcher.dispatchError(new ErrorResponse(1007, "parse response json data error"), callback);
                    }
                }
            }

            @Override
            public void onFailure(ApiErrorResponse responseMessage) {
                dispatcher.dispatchFailure(responseMessage, callback);
            }
        }, params, RequestParams.getInstance().getAppSecret(), url);
    }

    /**
     * Returns null when the body cannot be read or is not valid JSON for ApiErrorResponse.
     */
    public ApiErrorResponse parseResponse(final HttpResult httpResult) {
        Gson gson = new Gson();
        ApiErrorResponse responseMessage;
        try {
            responseMessage = gson.fromJson(httpResult.getBodyString(), ApiErrorResponse.class);
        } catch (Exception e) {
            responseMessage = null;
        }
        return responseMessage;
    }

    public String upgradeToHttps(String url) {
        // Null URLs, URLs already on https and URLs that do not start with http (such as relative
        // paths) are returned unchanged.
        if (url == null || url.startsWith("https") || !url.startsWith("http")) return url;
        if (getInstance().isHttpsEnabled()) {
            // The fixed exclusion paths are checked first, then the whitelist; the first match
            // keeps the URL on http.
            for (String plainUrl : getInstance().plainHttpUrls) {
                if (url.contains(plainUrl)) {
                    return url;
                }
            }
            if (getInstance().httpsWhitelist == null) return url;
            for (String whitelistUrl : getInstance().httpsWhitelist) {
                if (url.contains(whitelistUrl)) {
                    return url;
                }
            }
            return url.replace("http", "https");
        }
        return url;
    }

    public String getPath(String url) {
        int index = url.indexOf("/", "http://".length());
        return url.substring(index, url.length());
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public long getServerTime() {
        // The fallback is stored into serverTime, so the result can stay -1 when nothing was ever
        // persisted and no GET has completed.
        if (serverTime < 0) serverTime = timeStamp;
        return serverTime;
    }

    /**
     * Converts the raw response body into the callback's result type; anything it throws is
     * reported as error 1007.
     */
    public interface ResponseParser<T> {
        T success(String text) throws Exception;
    }

    /**
     * Blocking and unsigned, using a new OkHttpClient per call, so it must run off the main
     * thread. Returns the body text, or null when no response object is returned; exceptions
     * propagate to the caller.
     */
    public String fetchString(String url, Map<String, String> params) throws Exception {
        try {
            Request.Builder builder = RequestFactory.get(url, params);
            Request request = addHeaders(builder).build();
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            if (response != null) {
                return response.body().string();
            } else {
                return null;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Adds a Cookie header built from BaseRequest.buildAppParams, plus Cookie2 and Accept headers,
     * and returns the same builder.
     */
    private Request.Builder addHeaders(Request.Builder builder) {
        builder.addHeader("Cookie", BaseRequest.buildAppParams())
                .addHeader("Cookie2", "$version=1").addHeader("Accept", "*/*");
        return builder;
    }

    /**
     * Sends params as a flat JSON object. A failure while executing the call is printed and yields
     * null, while a failure while reading the body is rethrown.
     */
    public String postJson(final String url, Map<String, String> params) throws Exception {
        String postBody = new Gson().toJson(params);
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json"), postBody));
            request = addHeaders(builder).build();
        } catch (Exception e) {
            throw e;
        }
        Response response = null;
        try {
            response = new OkHttpClient().newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            try {
                return response.body().string();
            } catch (IOException e) {
                throw e;
            }
        } else return null;
    }

    /**
     * Works on a copy, so the caller's map is not modified. params must contain track_base_url,
     * which becomes the request URL; without it, the contains check throws NullPointerException.
     */
    public void requestTrackList(Map<String, String> params, final ResultCallback<CommonTrackList> callback) {
        Map<String, String> tracksParams = new HashMap<>();
        tracksParams.putAll(params);
        final String baseUrl = tracksParams.remove("track_base_url");
        tracksParams.remove("total_page");
        tracksParams.remove("pre_page");

        // page and count are read from the original map and must be numeric, or Integer.valueOf
        // throws before any request is made. For example, page 3 and count 20 give offset (3-1)*20
        // = 40.
        if (baseUrl.contains("iot")) {
            final int integer = Integer.valueOf(params.get("page"));
            final int count = Integer.valueOf(params.get("count"));
            String offset = String.valueOf((integer - 1) * count);
            tracksParams.put("offset", offset);
            doGet(baseUrl, tracksParams, callback, new ResponseParser<CommonTrackList>() {
                @Override
                public CommonTrackList success(String json) throws Exception {
                    return parseTracks(json);
                }

                private CommonTrackList parseTracks(String json) throws Exception {
                    Type type = new TypeToken<IOTPage<IOTTrackFull>>() {
                    }.getType();
                    IOTPage<IOTTrackFull> iotPage = HttpResult.parse(type, json);
                    CommonTrackList commonTrackList = new CommonTrackList();
                    List<Track> tracks = new ArrayList<>();
                    // Each item is converted with asTrack, preserving the order of the page's
                    // items.
                    for (IOTTrackFull item : iotPage.getItems()) {
                        tracks.add(item.asTrack());
                    }
                    commonTrackList.setTracks(tracks);
                    // Ceiling division gives the page count. For example, a total of 45 with a
                    // count of 20 gives (45+19)/20 = 3 pages.
                    commonTrackList.setTotalPage((iotPage.getTotal() + count - 1) / count);
                    return commonTrackList;
                }
            });
        } else {
            // Other base URLs return a body that parses directly into CommonTrackList<Track>, and
            // the paging parameters are sent unchanged.
            doGet(baseUrl, tracksParams, callback, new ResponseParser<CommonTrackList>() {
                @Override
                public CommonTrackList success(String json) throws Exception {
                    return parseTracks(json);
                }

                private CommonTrackList parseTracks(String json) throws Exception {
                    Type type = new TypeToken<CommonTrackList<Track>>() {
                    }.getType();
                    return HttpResult.parse(type, json);
                }
            });
        }
    }
}
