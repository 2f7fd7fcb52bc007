/*
 * Requests the customized cards, and the tracks of one card, through the shared ApiClient; each
 * GET carries a nonce and a timestamp. A Gson parser passed as a lambda turns the response body
 * into a typed list. The caller's ResultCallback is handed to doGet together with that parser.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardModule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.car.opensdk.request.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制卡片相关接口
 */
public class CardApi {

    /**
     * 获取定制卡片列表
     *
     * @param callback 回调
     */
    public static void loadCardModules(ResultCallback<List<IOTCardModule>> callback) {
        // A fresh map is built for each call, so concurrent requests share no parameters.
        Map<String, String> map = new HashMap<>();
        map.put("card_version", "2.0"); // 接口版本
        RequestParams.addNonce(map);   // 随机数
        RequestParams.addTimestamp(map); // 时间戳
        // parseCardModules returns a raw List, so the lambda fits ApiClient's parser; its elements
        // are IOTCardModule.
        ApiClient.getInstance().doGet(ApiUrls.getCustomizedCardsUrl(), map, callback, json -> parseCardModules(json));
    }

    private static List parseCardModules(String json) throws Exception {
        // The anonymous TypeToken subclass keeps the generic element type at runtime; with a plain
        // List.class, Gson would produce maps instead of IOTCardModule objects.
        Type type = new TypeToken<List<IOTCardModule>>() {
        }.getType();
        List<IOTCardModule> list = new Gson().fromJson(json, type);
        return list;
    }

    /**
     * 获取单个卡片的声音列表
     *
     * @param cardId           目标卡片id
     * @param currCardSegmentId 卡片语义段ID
     * @param excludeTrackIds  排除的节目ids
     * @param callback         回调
     */
    public static void loadCardTracks(long cardId, long currCardSegmentId, String excludeTrackIds, ResultCallback<List<IOTTrackFull>> callback) {
        Map<String, String> map = new HashMap<>();
        // The parameter map holds strings, so the numbers are converted to decimal text; for
        // example 42 becomes "42".
        map.put("card_id", "" + cardId);
        map.put("card_segment_id", currCardSegmentId + "");
        // excludeTrackIds is put as given, so its format is whatever the caller supplies.
        map.put("exclude_track_ids", excludeTrackIds);
        RequestParams.addNonce(map);   // 随机数
        RequestParams.addTimestamp(map); // 时间戳
        ApiClient.getInstance().doGet(ApiUrls.getCustomizedCardTracksUrl(), map, callback, json -> parseTrackList(json));
    }

    private static List parseTrackList(String json) throws Exception {
        // The TypeToken keeps IOTTrackFull as the element type, so the list holds tracks rather
        // than maps.
        Type type = new TypeToken<List<IOTTrackFull>>() {
        }.getType();
        List<IOTTrackFull> list = new Gson().fromJson(json, type);
        return list;
    }
}
