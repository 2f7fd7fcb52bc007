/*
 * Requests for live content: the dynamic feed, a paged live home page, play details for a room,
 * following a user, a user's follow status, and one live record by id. The first five fill a query
 * map, then pass it to RequestParams.addNonce and addTimestamp before sending it through the
 * shared ApiClient. Each request decodes the response with a new Gson into its model type. The
 * follow and follow-status calls use doPost; the rest use doGet. The last three methods only
 * forward to getLivePlay or getLiveRoom.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLivePlay;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.car.opensdk.request.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LivePlayRequest {

    //Live
    public static void getLiveDynamics(int payType, ResultCallback<IOTLiveDynamicContent> callback) {
        Map<String, String> params = new HashMap<>();
        // payType is sent as category_type, turned into a string by concatenating with "".
        params.put("category_type", payType + "");
        // addNonce and addTimestamp run after the request fields are in the map and before the
        // call, so both entries go out with this request.
        RequestParams.addNonce(params);
        RequestParams.addTimestamp(params);
        ApiClient.getInstance().doGet(ApiUrls.getLiveDynamicContentUrl(), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTLiveDynamicContent parse(String response) {
                Type type = new TypeToken<IOTLiveDynamicContent>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * pageNum and pageSize are sent exactly as given; nothing here converts them to an offset the
     * way the album requests do.
     */
    public static void getLiveHomePage(int payType, int pageNum, int pageSize, ResultCallback<IOTLiveHomePage> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("category_type", payType + "");
        params.put("page_num", pageNum + "");
        params.put("page_size", pageSize + "");
        RequestParams.addNonce(params);
        RequestParams.addTimestamp(params);
        ApiClient.getInstance().doGet(ApiUrls.getLiveHomepageUrl(), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTLiveHomePage parse(String response) {
                Type type = new TypeToken<IOTLiveHomePage>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * Needs both ids: roomId goes out as room_id and liveId as live_id.
     */
    public static void getLivePlay(long roomId, long liveId, ResultCallback<IOTLivePlay> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId + "");
        params.put("live_id", liveId + "");
        RequestParams.addNonce(params);
        RequestParams.addTimestamp(params);
        ApiClient.getInstance().doGet(ApiUrls.getLivePlayUrl(), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTLivePlay parse(String response) throws Exception {
                Type type = new TypeToken<IOTLivePlay>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * Sent with doPost. The boolean becomes "true" or "false" in is_follow, so the same call both
     * follows and unfollows targetUid.
     */
    public static void followLiveUser(boolean isFollow, long targetUid, ResultCallback<IOTLiveFansFollow> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", targetUid + "");
        params.put("is_follow", isFollow + "");
        RequestParams.addNonce(params);
        RequestParams.addTimestamp(params);
        ApiClient.getInstance().doPost(ApiUrls.getLiveFansFollowUrl(), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTLiveFansFollow parse(String response) {
                Type type = new TypeToken<IOTLiveFansFollow>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * Also a POST, carrying only to_uid. The reply decodes into the same IOTLiveFansFollow model
     * that followLiveUser returns.
     */
    public static void getLiveFollowStatus(long targetUid, ResultCallback<IOTLiveFansFollow> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", targetUid + "");
        RequestParams.addNonce(params);
        RequestParams.addTimestamp(params);
        ApiClient.getInstance().doPost(ApiUrls.getLiveFansRelationUrl(), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTLiveFansFollow parse(String response) {
                Type type = new TypeToken<IOTLiveFansFollow>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    public static void getLiveRoom(long liveId, ResultCallback<IOTLive> callback) {
        // The live id reaches the server only through getLiveRecordsUrl. Params is null here, so
        // unlike the methods above no nonce or timestamp is added.
        ApiClient.getInstance().doGet(ApiUrls.getLiveRecordsUrl(liveId), null, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTLive parse(String response) throws Exception {
                Type type = new TypeToken<IOTLive>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * getLiveById and getLiveDetail are both plain forwards to getLiveRoom.
     */
    public static void getLiveById(long liveId, ResultCallback<IOTLive> callback) {
        getLiveRoom(liveId, callback);
    }

    public static void getLiveDetail(long liveId, ResultCallback<IOTLive> callback) {
        getLiveRoom(liveId, callback);
    }

    /**
     * Plain forward to getLivePlay with the same room and live ids.
     */
    public static void requestLivePlay(long roomId, long liveId, ResultCallback<IOTLivePlay> callback) {
        getLivePlay(roomId, liveId, callback);
    }
}
