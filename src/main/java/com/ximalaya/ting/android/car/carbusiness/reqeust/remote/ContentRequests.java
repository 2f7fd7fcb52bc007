/*
 * Wraps the car client's remote calls in static methods: announcer albums, listening stats, album
 * subscriptions, play history, coupons and login. Each method builds a string parameter map, takes
 * a URL from ApiUrls and hands both, with the caller's callback, to the shared ApiClient
 * singleton. Each call supplies an anonymous ApiClient.ResponseParser whose success method
 * forwards the raw response string to a local parse method, which turns it into the typed model
 * the callback expects. No state is kept between calls, so the methods can be called in any order.
 * QR-code login instead goes through the open SDK with an IDataCallBack.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumSubscribed;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumUpdateInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.UserSessionManager;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.login.constant.LoginUrls;
import com.ximalaya.ting.android.opensdk.login.model.LoginResponse;
import com.ximalaya.ting.android.opensdk.login.request.QrLoginRequest;
import com.ximalaya.ting.android.opensdk.util.DataStore;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method returns void; results reach the caller only through the callback passed in.
 */
public class ContentRequests {

    /**
     * 获取主播专辑（付费自主）
     */
    public static void requestAlbumPayPage(long uid, ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        // Parameters travel as strings, so numeric ids are converted with String.valueOf; for uid
        // 42 the map holds kind=album and id=42.
        Map<String, String> params = new HashMap<>();
        params.put("kind", "album");
        params.put("id", String.valueOf(uid));

        // Unlike the paged variant below, this call posts to a fixed URL and selects the announcer
        // by the id parameter.
        ApiClient.getInstance().doPost(ApiUrls.getAlbumPayPageUrl(),
                params, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        // success is the hook ApiClient invokes with the response body; a
                        // malformed body makes Gson throw JsonSyntaxException, which propagates
                        // out of success to ApiClient.
                        return parse(response);
                    }

                    // TypeToken is needed because generic type arguments are erased at runtime;
                    // the anonymous subclass keeps IOTPage<IOTAlbumPay> so Gson can build the page
                    // together with its element type.
                    public IOTPage<IOTAlbumPay> parse(String response) {
                        Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
                        }.getType();
                        // Gson returns null for a null input string rather than throwing.
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 按页数获取主播专辑（付费自主）
     */
    public static void requestAlbumPayPageAt(long uid, int page, ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        Map<String, String> params = new HashMap<>();
        // Paging here is by page number: the caller's page is converted to an offset string by
        // IotDataConverter.pageToOffset instead of being sent as is.
        params.put("offset", IotDataConverter.pageToOffset(page));

        // The announcer uid is given to the URL builder rather than put in the parameter map, so
        // the map carries only the offset.
        ApiClient.getInstance().doGet(ApiUrls.getAnnouncerAlbumsUrl(uid),
                params, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPage<IOTAlbumPay> parse(String response) {
                        Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 获取已登陆的听书时长天数
     */
    public static void requestUserListenLoginTime(ResultCallback<IOTUserListenLoginTime> callback) {
        // No parameters are needed, so null is passed in place of the parameter map.
        ApiClient.getInstance().doGet(ApiUrls.getListenTimeAndLoginDaysUrl(),
                null, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTUserListenLoginTime parse(String response) throws Exception {
                        // The type is not generic, so the TypeToken here yields the plain class
                        // and the result matches fromJson with IOTUserListenLoginTime.class.
                        Type type = new TypeToken<IOTUserListenLoginTime>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    public static void requestAlbumUpdateInfo(ResultCallback<IOTAlbumUpdateInfo> callback){
        // Fetches update info through the unread-subscribed-albums URL; like the listen-time call
        // it sends no parameters.
        ApiClient.getInstance().doGet(ApiUrls.getUnreadSubscribedAlbumsUrl(), null, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTAlbumUpdateInfo parse(String response) throws Exception {
                Type type = new TypeToken<IOTAlbumUpdateInfo>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * Posts the album id to the subscribe-reset URL and parses the reply as an IOTPostResponse.
     */
    public static void postAlbum(long albumId, ResultCallback<IOTPostResponse> callback){
        Map<String, String> params = new HashMap<>();
        // albumId+"" gives the same decimal text as String.valueOf; id 1001 becomes "1001".
        params.put("id", albumId+"");
        ApiClient.getInstance().doPost(ApiUrls.getSubscribeResetUrl(),
                params, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPostResponse parse(String response) throws Exception {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });

    }


    /**
     * Pages subscribed albums by both a timeline value and an offset, each forwarded unchanged as
     * decimal text.
     */
    public static void getSubscribedAlbums(long timeline, int offset, ResultCallback<IOTPage<IOTAlbumSubscribed>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("timeline", String.valueOf(timeline));
        // With timeline 0 and offset 20 the request carries timeline=0 and offset=20.
        params.put("offset", String.valueOf(offset));

        ApiClient.getInstance().doGet(
                ApiUrls.getSubscribedAlbumsUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPage<IOTAlbumSubscribed> parse(String obj) {
                        Type type = new TypeToken<IOTPage<IOTAlbumSubscribed>>() {
                        }.getType();
                        // The local named map holds the parsed page, not a Map; it is returned as
                        // is, so a null body gives a null page.
                        IOTPage<IOTAlbumSubscribed> map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    /**
     * Sends the album id as a GET parameter to the subscribe-add URL; the reply uses the same
     * IOTPostResponse model as the other write calls in this class.
     */
    public static void subscribeAlbum(long albumId, ResultCallback<IOTPostResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(albumId));

        ApiClient.getInstance().doGet(
                ApiUrls.getSubscribeAddUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPostResponse parse(String obj) {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        IOTPostResponse map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    /**
     * The response body itself must be a JSON boolean: "true" parses to Boolean.TRUE and "false"
     * to Boolean.FALSE.
     */
    public static void checkAlbumSubscribed(long albumId, ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(albumId));

        ApiClient.getInstance().doGet(
                ApiUrls.getSubscribeQueryUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    // parse returns a boxed Boolean, which is null for a null body, so a caller
                    // that unboxes it should check for null first.
                    public Boolean parse(String obj) {
                        Type type = new TypeToken<Boolean>() {
                        }.getType();
                        Boolean map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }


    /**
     * Cancels a subscription with the same id parameter and response model as subscribeAlbum; only
     * the URL differs.
     */
    public static void unsubscribeAlbum(long albumId, ResultCallback<IOTPostResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(albumId));

        ApiClient.getInstance().doGet(
                ApiUrls.getSubscribeCancelUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPostResponse parse(String obj) {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        IOTPostResponse map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    public static void getPlayHistory(ResultCallback<IOTPage<IOTHistoryPlayRecordFull>> callback) {
        // The map is empty, so the request adds no parameters of its own; this method takes no
        // offset or page argument.
        HashMap<String, String> map = new HashMap<>();

        ApiClient.getInstance().doGet(
                ApiUrls.getPlayHistoryAlbumsUrl(),
                map,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    // Parsed the same way as the other paged results, with the element type kept
                    // by the TypeToken.
                    public IOTPage<IOTHistoryPlayRecordFull> parse(String obj) {
                        Type type = new TypeToken<IOTPage<IOTHistoryPlayRecordFull>>() {
                        }.getType();
                        IOTPage<IOTHistoryPlayRecordFull> map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    /**
     * Looks up the play record for a single album; the key here is album_id, not id as in the
     * subscription calls.
     */
    public static void getSinglePlayRecord(long albumId, ResultCallback<IOTSinglePlayRecord> callback) {
        Map<String, String> params = new HashMap<>();
        // "" + albumId yields decimal text, so album 57 is sent as album_id=57.
        params.put("album_id", "" + albumId);
        ApiClient.getInstance().doGet(
                ApiUrls.getPlayHistoryUserAlbumUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTSinglePlayRecord parse(String obj) {
                        Type type = new TypeToken<IOTSinglePlayRecord>() {
                        }.getType();
                        IOTSinglePlayRecord map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    /**
     * playRecord is sent unchanged under play_records, so building that string is left to the
     * caller.
     */
    public static void uploadPlayRecords(String playRecord, ResultCallback<IOTPostResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // device_type is fixed to android for every upload.
        params.put("device_type", "android");
        params.put("play_records", playRecord);

        Log.v("play_record", "play_record:" + playRecord);

        // Posted to the play-history URL; the parsed IOTPostResponse goes to the callback.
        ApiClient.getInstance().doPost(
                ApiUrls.getPlayHistoryUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPostResponse parse(String obj) {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        IOTPostResponse map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }


    /**
     * Sends the same two parameters as uploadPlayRecords, but posts them to the play-history
     * delete URL.
     */
    public static void syncPlayRecords(String playRecord, ResultCallback<IOTPostResponse> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("device_type", "android");
        params.put("play_records", playRecord);

        // Only the URL separates this call from an upload, so swapping the two methods would send
        // the records to the other endpoint.
        ApiClient.getInstance().doPost(
                ApiUrls.getPlayHistoryDeleteUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPostResponse parse(String obj) {
                        Type type = new TypeToken<IOTPostResponse>() {
                        }.getType();
                        IOTPostResponse map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    /**
     * Offset and limit go through unchanged as text; offset 20 with limit 10 sends offset=20 and
     * limit=10.
     */
    public static void getUnusedCoupons(int offset, int limit, ResultCallback<IOTPage<IOTCouponInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));

        // Targets the valid-coupons URL; the page is parsed into IOTPage<IOTCouponInfo>.
        ApiClient.getInstance().doGet(
                ApiUrls.getValidCouponsUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPage<IOTCouponInfo> parse(String obj) throws Exception {
                        Type type = new TypeToken<IOTPage<IOTCouponInfo>>() {
                        }.getType();
                        IOTPage<IOTCouponInfo> map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }

    /**
     * Mirrors getUnusedCoupons with the same offset and limit handling; only the URL differs,
     * pointing at the invalid-coupons endpoint.
     */
    public static void getUsedCoupons(int offset, int limit, ResultCallback<IOTPage<IOTCouponInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));

        ApiClient.getInstance().doGet(
                ApiUrls.getInvalidCouponsUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTPage<IOTCouponInfo> parse(String obj) throws Exception {
                        Type type = new TypeToken<IOTPage<IOTCouponInfo>>() {
                        }.getType();
                        IOTPage<IOTCouponInfo> map = new Gson().fromJson(obj, type);
                        return map;
                    }
                });
    }


    /**
     * Unlike the other methods, this one takes a Context and an open-SDK IDataCallBack, and it
     * declares ApiException, so callers must handle that checked exception.
     */
    public static void loginByQrCode(Context context, IDataCallBack<LoginResponse> callback) throws ApiException {
        String env = "";
        if (TextUtils.isEmpty(env)) {
            // With env empty, login is handed to QrLoginRequest.loginByQrCode, which receives the
            // context and callback unchanged.
            QrLoginRequest.loginByQrCode(context, callback);
        } else {
            Map<String, String> body = new HashMap<String, String>();
            body.put("client_id", CommonRequest.getInstance().getClientId());
            body.put("response_type", "code");
            body.put("qrcode_id", DataStore.getInstance(context).getString("QR_CODE_ID"));
            body.put("device_id", CommonRequest.getInstance().getDeviceId());
            body.put("client_os_type", "2");
            body.put("nonce", UserSessionManager.generateNonce(9));
            body.put("timestamp", System.currentTimeMillis() + "");

            OAuthRequests.authorize(LoginUrls.qrcodeAuthorizeUrl(), body, callback);
        }
    }

    /**
     * Exchanges an SSO code for login data; the value sent joins expires and sourceCode with an
     * ampersand, so expires 3600 with source abc yields sso_code=3600&abc.
     */
    public static void ssoLogin(String sourceCode, long expires, ResultCallback<LoginResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sso_code", expires + "&" + sourceCode);
        if (!TextUtils.isEmpty("")) {
            params.put("redirect_url", OAuthRequests.redirectUrl);
        }

        // The reply is parsed and passed to the callback as a LoginResponse.
        ApiClient.getInstance().doPost(
                ApiUrls.getSsocodeExchangeUrl(),
                params,
                callback,
                new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public LoginResponse parse(String obj) {
                        // LoginResponse is not generic, so JsonUtil.fromJson with the class is
                        // enough and no TypeToken is needed.
                        LoginResponse loginInfoModel = JsonUtil.fromJson(obj, LoginResponse.class);
                        return loginInfoModel;
                    }
                });
    }
}
