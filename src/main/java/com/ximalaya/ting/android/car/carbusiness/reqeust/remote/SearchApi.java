/*
 * Wraps the search endpoints for albums, tracks, announcers, radios and lives, plus a combined
 * search and suggested words. Each method builds a fresh String map with the keyword under "q".
 * The paged searches also add an "offset" from IotDataConverter.pageToOffset(pageId). The URL, the
 * map, the caller's callback and a response parser then go to ApiClient.doGet. Paged results are
 * read into an IOTPage of the matching item type through Gson or JsonUtil, while the combined and
 * suggest searches read into their own response classes.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchSuggest;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索相关接口
 */

public class SearchApi {

    /**
     * 搜索内容-专辑
     *
     * @param keyword  搜索的关键字
     * @param pageId   页码
     * @param callback 回调
     */
    public static void searchAlbums(String keyword, int pageId, ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        // The keyword is placed unchanged under "q"; a null keyword is stored as a null value,
        // since HashMap accepts nulls.
        Map<String, String> map = new HashMap<>();
        map.put("q", keyword);
        // The page number is converted to an offset string by pageToOffset and is not sent as a
        // page id.
        map.put("offset", IotDataConverter.pageToOffset(pageId));

        // The anonymous ResponseParser's success method turns the raw body into a typed page for
        // the callback.
        ApiClient.getInstance().doGet(ApiUrls.getSearchAlbumsUrl(),
                map, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parseAlbums(response);
                    }

                    // parseAlbums is reached only through success, because the anonymous class
                    // type is not visible elsewhere. The TypeToken keeps IOTAlbumPay as the
                    // element type, so Gson builds albums rather than maps.
                    public IOTPage<IOTAlbumPay> parseAlbums(String json) {
                        Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
                        }.getType();
                        IOTPage<IOTAlbumPay> page = new Gson().fromJson(json, type);
                        return page;
                    }
                });
    }

    /**
     * 搜索内容-声音
     *
     * @param keyword  搜索的关键字
     * @param pageId   页码
     * @param callback 回调
     */
    public static void searchTracks(String keyword, int pageId, ResultCallback<IOTPage<IOTTrackFull>> callback) {
        // Same request shape as searchAlbums; only the URL and the item type differ.
        Map<String, String> map = new HashMap<>();
        map.put("q", keyword);
        map.put("offset", IotDataConverter.pageToOffset(pageId));

        ApiClient.getInstance().doGet(ApiUrls.getSearchTracksUrl(),
                map, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parseTracks(response);
                    }

                    // Gson parses the body into an IOTPage of IOTTrackFull; a JSON literal null
                    // yields null.
                    public IOTPage<IOTTrackFull> parseTracks(String json) {
                        Type type = new TypeToken<IOTPage<IOTTrackFull>>() {
                        }.getType();
                        IOTPage<IOTTrackFull> categories = new Gson().fromJson(json, type);
                        return categories;
                    }
                });
    }

    /**
     * 搜索内容-主播
     *
     * @param keyword  搜索的关键字
     * @param pageId   页码
     * @param callback 回调
     */
    public static void searchAnnouncers(String keyword, int pageId, ResultCallback<IOTPage<IOTAnnouncer>> callback) {
        // Uses the users search URL and reads the results as announcers.
        Map<String, String> map = new HashMap<>();
        map.put("q", keyword);
        map.put("offset", IotDataConverter.pageToOffset(pageId));

        ApiClient.getInstance().doGet(ApiUrls.getSearchUsersUrl(),
                map, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parseAnnouncers(response);
                    }

                    // The TypeToken keeps IOTAnnouncer as the element type of the page.
                    public IOTPage<IOTAnnouncer> parseAnnouncers(String json) {
                        Type type = new TypeToken<IOTPage<IOTAnnouncer>>() {
                        }.getType();
                        IOTPage<IOTAnnouncer> categories = new Gson().fromJson(json, type);
                        return categories;
                    }
                });
    }

    /**
     * 搜索内容-电台
     *
     * @param keyword  搜索的关键字
     * @param pageId   页码
     * @param callback 回调
     */
    public static void searchRadios(String keyword, int pageId, ResultCallback<IOTPage<IOTRadio>> callback) {
        // Same request shape as the other paged searches, with the radio URL and IOTRadio items.
        Map<String, String> map = new HashMap<>();
        map.put("q", keyword);
        map.put("offset", IotDataConverter.pageToOffset(pageId));

        ApiClient.getInstance().doGet(ApiUrls.getSearchRadiosUrl(),
                map, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parseRadios(response);
                    }

                    public IOTPage<IOTRadio> parseRadios(String json) {
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        IOTPage<IOTRadio> categories = new Gson().fromJson(json, type);
                        return categories;
                    }
                });
    }

    /**
     * 综合搜索
     *
     * @param keyword  搜索的关键字
     * @param callback 回调
     */
    public static void searchAll(String keyword, ResultCallback<IOTSearchResponse> callback) {
        // No offset is sent, because this combined search is unpaged and returns one
        // IOTSearchResponse.
        Map<String, String> map = new HashMap<>();
        map.put("q", keyword);

        ApiClient.getInstance().doGet(ApiUrls.getSearchChosenUrl(),
                map, callback, response -> parseSearchResponse(response));

    }


    /**
     * Passing the concrete class to JsonUtil is enough here, because IOTSearchResponse is not
     * generic.
     */
    private static IOTSearchResponse parseSearchResponse(String json) throws Exception {
        IOTSearchResponse response = JsonUtil.fromJson(json, IOTSearchResponse.class);
        return response;
    }


    /**
     * 搜索内容-直播节目搜索
     *
     * @param keyword  搜索的关键字
     * @param pageId   页码
     * @param callback 回调
     */
    public static void searchLives(String keyword, int pageId, ResultCallback<IOTPage<IOTLive>> callback) {
        // Paged live search; its parsing goes through JsonUtil rather than a new Gson.
        Map<String, String> map = new HashMap<>();
        map.put("q", keyword);
        map.put("offset", IotDataConverter.pageToOffset(pageId));

        ApiClient.getInstance().doGet(ApiUrls.getSearchLivesUrl(),
                map, callback, response -> parseLivePage(response));
    }

    /**
     * Returns a raw IOTPage. The TypeToken still tells JsonUtil.fromJsonType that the element type
     * is IOTLive, and the cast only fixes the static type.
     */
    private static IOTPage parseLivePage(String json) throws Exception {
        Type type = new TypeToken<IOTPage<IOTLive>>() {
        }.getType();
        Object response = JsonUtil.fromJsonType(json, type);
        return (IOTPage) response;
    }

    /**
     * 搜索相关词
     *
     * @param keyword  搜索的关键字
     * @param callback 回调
     */
    public static void searchSuggest(String keyword, ResultCallback<IOTSearchSuggest> callback) {
        // Asks for suggested words for a keyword; the request is unpaged, so only "q" is sent.
        Map<String, String> map = new HashMap<>();
        map.put("q", keyword);

        ApiClient.getInstance().doGet(ApiUrls.getSearchSuggestWordsUrl(),
                map, callback, response -> parseSuggest(response));
    }

    /**
     * Reads the body as an IOTSearchSuggest through JsonUtil.
     */
    private static IOTSearchSuggest parseSuggest(String json) throws Exception {
        IOTSearchSuggest searchSuggest = JsonUtil.fromJson(json, IOTSearchSuggest.class);
        return searchSuggest;
    }

}
