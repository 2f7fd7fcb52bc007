/*
 * Static request helpers for albums, tracks, categories, column tracks and guess-like
 * recommendations. Each one fills a query map and sends it through the shared ApiClient instance
 * with the caller's ResultCallback and a parser that turns the response text into the typed model.
 * Nothing is kept between calls. The paged track requests also attach a params map to the parsed
 * IOTPage, recording the base URL, page, album, sort, a page size of 20 and the total page count.
 * The methods near the end only forward to the requests above under other names.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.carbusiness.util.TextUtil;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumApi {

    /**
     * The album id is passed to ApiUrls.getAlbumUrl and also sent as the "id" field. The body is
     * decoded straight into IOTAlbumFull with a new Gson, not through HttpResult.parse as getTrack
     * does.
     */
    public static void getAlbum(long albumId, ResultCallback<IOTAlbumFull> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + albumId);
        ApiClient.getInstance().doGet(ApiUrls.getAlbumUrl(albumId), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTAlbumFull parse(String response) {
                // The anonymous TypeToken subclass keeps the full type for Gson. For generic
                // targets such as IOTPage<IOTTrackFull> further down, a plain Class would lose the
                // element type.
                Type type = new TypeToken<IOTAlbumFull>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    /**
     * Requests one page of an album's tracks in a fixed order. It builds the query from page and
     * sort, then decorates the parsed page with the context a caller needs to ask for other pages.
     */
    public static void getAlbumTracksSorted(final long albumId, String playSource,
                                            int page, boolean asc,
                                            ResultCallback<IOTPage<IOTTrackFull>> reqCallback) {
        Map<String, String> params = new HashMap<>();
        // The offset comes from IotDataConverter.pageToOffset. The page size of 20 on the next
        // line matches both the "count" entry and the divisor of "total_page" in the parser, so
        // all three must change together.
        params.put("offset", IotDataConverter.pageToOffset(page));
        params.put("limit", String.valueOf(20));
        // TextUtils.isEmpty is true for null and for "", so play_source is left out entirely in
        // both cases; getAlbumTracks relies on this by passing null.
        if (!TextUtils.isEmpty(playSource)) {
            params.put("play_source", playSource);
        }
        String sort = asc ? "asc" : "desc";
        params.put("sort", sort);
        ApiClient.getInstance().doGet(ApiUrls.getAlbumTracksUrl(albumId), params, reqCallback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTPage<IOTTrackFull> parse(String response) throws Exception {
                // Built inside the parser so it can also hold total_page, which is only known once
                // the response is decoded.
                Map<String, String> map = new HashMap<>();
                map.put("track_base_url", ApiUrls.getAlbumTracksUrl(albumId));
                // Records the page the caller asked for, not one read back from the response.
                // getAlbumTrackPage instead derives its page from offset and limit.
                map.put("page", "" + page);
                map.put("album_id", "" + albumId);
                map.put("sort", asc ? "asc" : "desc");
                map.put("count", String.valueOf(20));
                Type type = new TypeToken<IOTPage<IOTTrackFull>>() {
                }.getType();
                // The total from the response drives the page count below; for example, a total of
                // 0 gives "0" and a total of 40 gives "2".
                IOTPage<IOTTrackFull> result = HttpResult.parse(type, response);
                // Rounds up, so a total of 45 gives "3".
                map.put("total_page", String.valueOf((result.getTotal() + 19) / 20));
                result.setParams(map);
                return result;
            }
        });
    }

    /**
     * Same request with no play_source field.
     */
    public static void getAlbumTracks(long albumId, int page,
                                      boolean asc, ResultCallback<IOTPage<IOTTrackFull>> callback) {
        getAlbumTracksSorted(albumId, null, page, asc, callback);
    }

    /**
     * Sends an empty query; the track id reaches the server only through ApiUrls.getTrackUrl.
     */
    public static void getTrack(long trackId, ResultCallback<IOTTrackFull> callback) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.getInstance().doGet(ApiUrls.getTrackUrl(trackId), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public IOTTrackFull parse(String response) throws Exception {
                Type type = new TypeToken<IOTTrackFull>() {
                }.getType();
                return HttpResult.parse(type, response);
            }
        });
    }

    /**
     * ids is final because the parser below reads it again after the response arrives, to put the
     * results back in the caller's order.
     */
    public static void getTracksByIds(final List<String> ids, ResultCallback<List<IOTTrackFull>> callback) {
        Map<String, String> params = new HashMap<>();
        // All ids go in one "ids" field, joined by TextUtil.join.
        params.put("ids", TextUtil.join(ids));
        ApiClient.getInstance().doGet(ApiUrls.getTracksUrl(), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public List<IOTTrackFull> parse(String response) throws Exception {
                Type type = new TypeToken<Map<String, IOTTrackFull>>() {
                }.getType();
                // The body is decoded as a map keyed by track id string, so the order of the ids
                // list is what orders the output.
                Map<String, IOTTrackFull> map = HttpResult.parse(type, response);
                List<IOTTrackFull> res = new ArrayList<>();
                // One entry per requested id, in request order. An id the map lacks yields a null
                // element, and a repeated id yields the same track twice. For ids ["7","9"] where
                // only "9" is returned, the list is [null, track9].
                for (String id : ids) {
                    res.add(map.get(id));
                }
                return res;
            }
        });
    }

    /**
     * Asks the server for the page of an album that holds the given track, in the requested order.
     * The page number and sort stored in the params map are read back from the response.
     */
    public static void getAlbumTrackPageSorted(String trackId, String albumId,
                                               boolean asc, ResultCallback<IOTPage<IOTTrackFull>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", trackId);
        params.put("album_id", albumId);
        String sort = asc ? "asc" : "desc";
        params.put("sort", sort);

        // A lambda stands in for the parser here because ResponseParser has a single method to
        // implement.
        ApiClient.getInstance().doGet(ApiUrls.getLastTrackUrl(), params, callback, response -> {
            Type type = new TypeToken<IOTPage<IOTTrackFull>>() {
            }.getType();
            IOTPage<IOTTrackFull> result = HttpResult.parse(type, response);
            Map<String, String> map = new HashMap<>();
            // Uses getAlbumTracksByNameUrl with the string album id, not getAlbumTracksUrl as
            // getAlbumTracksSorted does.
            map.put("track_base_url", ApiUrls.getAlbumTracksByNameUrl(albumId));
            // The page is worked out from the server's reply: offset 40 with limit 20 gives "2",
            // and offset 0 gives "0".
            map.put("page", String.valueOf(result.getOffset() / result.getLimit()));
            map.put("album_id", albumId);
            // Echoes the server's sort; any value other than "asc" is stored as "desc".
            map.put("sort", result.getSort().equals("asc") ? "asc" : "desc");
            // The count is fixed at 20 whatever limit the server reported, and total_page divides
            // by 20 as well.
            map.put("count", String.valueOf(20));
            map.put("total_page", String.valueOf((result.getTotal() + 19) / 20));
            result.setParams(map);
            return result;
        });
    }

    /**
     * Same request as getAlbumTrackPageSorted but without a sort field, so the order is whatever
     * the server applies. Its parser is an identical copy, so a change to the params map in one
     * does not reach the other.
     */
    public static void getAlbumTrackPage(String trackId, String albumId,
                                         ResultCallback<IOTPage<IOTTrackFull>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", trackId);
        params.put("album_id", albumId);
        ApiClient.getInstance().doGet(ApiUrls.getLastTrackUrl(), params, callback,
                response -> {
                    Type type = new TypeToken<IOTPage<IOTTrackFull>>() {
                    }.getType();
                    IOTPage<IOTTrackFull> result = HttpResult.parse(type, response);
                    Map<String, String> map = new HashMap<>();
                    map.put("track_base_url", ApiUrls.getAlbumTracksByNameUrl(albumId));
                    map.put("page", String.valueOf(result.getOffset() / result.getLimit()));
                    map.put("album_id", albumId);
                    map.put("sort", result.getSort().equals("asc") ? "asc" : "desc");
                    map.put("count", String.valueOf(20));
                    map.put("total_page", String.valueOf((result.getTotal() + 19) / 20));
                    result.setParams(map);
                    return result;
                });
    }

    public static void getPaidAlbums(long categoryId, int page, String sort,
                                     ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The "jingping" sort sends a metadata_attributes filter in place of any sort field. Any
        // other value, including null, goes into "sort" unchanged.
        if ("jingping".equals(sort)) {
            params.put("metadata_attributes", "132:1");
        } else {
            params.put("sort", sort);
        }
        // page 3 gives offset "60". No limit field is sent, so the page size is left to the
        // server.
        params.put("offset", String.valueOf(page * 20));
        params.put("contains_paid", "true");
        // Goes to the V2 category metadata URL with contains_paid set, unlike
        // getCategoryAlbumsPage.
        ApiClient.getInstance().doGet(ApiUrls.getAlbumCategoryMetadataAlbumsV2Url(categoryId), params, callback,
                new ApiClient.ResponseParser() {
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
     * Converts a page number into offset and limit: page 2 becomes offset 40 and limit 20.
     */
    public static void getCategoryAlbums(long categoryId, String metadataQuery,
                                         int page, String sort,
                                         ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        getCategoryAlbumsPage(categoryId, page * 20, 20, metadataQuery, sort, callback);
    }

    /**
     * The category id is both passed to the URL builder and sent as "category_id".
     */
    public static void getCategoryAlbumsPage(long categoryId, int offset, int limit, String metadataQuery, String sort, ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        Map<String, String> params = new HashMap<>();
        //专辑分类属性值满足的
        params.put("category_id", String.valueOf(categoryId));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        // metadataQuery and sort are put in as given even when null; fetchAlbumPage and
        // fetchAlbumsByRank pass a null metadataQuery.
        params.put("metadata_attributes", metadataQuery);
        params.put("sort", sort);
        ApiClient.getInstance().doGet(ApiUrls.getAlbumCategoryMetadataAlbumsUrl(categoryId), params, callback, new ApiClient.ResponseParser() {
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

    public static void getCategoryTags(ResultCallback<IotCategoryTag[]> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Restricts the returned tabs to types 1, 2 and 3.
        params.put("tab_type_filter", "1,2,3");
        // Typed parser, so success returns IotCategoryTag[] directly rather than Object.
        ApiClient.getInstance().doGet(ApiUrls.getCustomizedCategoryTabsUrl(), params, callback, new ApiClient.ResponseParser<IotCategoryTag[]>() {
            @Override
            public IotCategoryTag[] success(String response) throws Exception {
                return parse(response);
            }

            public IotCategoryTag[] parse(String response) throws Exception {
                Type type = new TypeToken<IotCategoryTag[]>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    public static void getOneKeyCategories(ResultCallback<IotCategoryOneKey[]> callback) {
        Map<String, String> params = new HashMap<>();
        // Restricts the returned columns to content types 1 and 2; the key is sent spelled as
        // written.
        params.put("content_type_fillter", "1,2");
        ApiClient.getInstance().doGet(ApiUrls.getCustomizedColumnTabsUrl(), params, callback, new ApiClient.ResponseParser<IotCategoryOneKey[]>() {
            @Override
            public IotCategoryOneKey[] success(String response) throws Exception {
                return parse(response);
            }

            public IotCategoryOneKey[] parse(String response) throws Exception {
                Type type = new TypeToken<IotCategoryOneKey[]>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    public static void getAllCategories(ResultCallback<IotCategoryALLItem[]> callback) {
        // Passes null instead of a map, so this request carries no query fields of its own.
        ApiClient.getInstance().doGet(ApiUrls.getAllCategoryTabsUrl(), null, callback, new ApiClient.ResponseParser<IotCategoryALLItem[]>() {
            @Override
            public IotCategoryALLItem[] success(String response) throws Exception {
                return parse(response);
            }

            public IotCategoryALLItem[] parse(String response) throws Exception {

                Type type = new TypeToken<IotCategoryALLItem[]>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    public static void getColumnTracks(int column, String excludeIds, ResultCallback<List<IOTTrackFull>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("column_id", String.valueOf(column));
        // exclude_track_ids is sent only when excludeIds is neither null nor empty; String.valueOf
        // returns the same text for a String.
        if (!TextUtils.isEmpty(excludeIds)) {
            params.put("exclude_track_ids", String.valueOf(excludeIds));
        }
        // Asks for up to 50 tracks, a different size from the 20 used by the album requests.
        params.put("limit", "50");
        ApiClient.getInstance().doGet(ApiUrls.getCustomizedColumnTracksUrl(), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public List<IOTTrackFull> parse(String response) throws Exception {
                Type type = new TypeToken<List<IOTTrackFull>>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    public static void getGuessLikeRecommendations(ResultCallback<List<IOTRecommendGuessLike>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty query map; the response is a JSON list decoded into IOTRecommendGuessLike
        // items.
        ApiClient.getInstance().doGet(ApiUrls.getGuessLikeUrl(), params, callback, new ApiClient.ResponseParser() {
            @Override
            public Object success(String response) throws Exception {
                return parse(response);
            }

            public List<IOTRecommendGuessLike> parse(String response) throws Exception {
                Type type = new TypeToken<List<IOTRecommendGuessLike>>() {
                }.getType();
                return new Gson().fromJson(response, type);
            }
        });
    }

    // The names below are the ones the pages and helpers call; each hands on to the request above
    // that serves it.

    public static void requestAlbumInfo(long albumId, ResultCallback<IOTAlbumFull> callback) {
        getAlbum(albumId, callback);
    }

    /**
     * Same request as requestAlbumInfo, getAlbumInfo and getAlbumFull; all four reach getAlbum.
     */
    public static void getAlbumById(long albumId, ResultCallback<IOTAlbumFull> callback) {
        getAlbum(albumId, callback);
    }

    public static void getAlbumInfo(long albumId, ResultCallback<IOTAlbumFull> callback) {
        getAlbum(albumId, callback);
    }

    public static void getAlbumFull(long albumId, ResultCallback<IOTAlbumFull> callback) {
        getAlbum(albumId, callback);
    }

    public static void getTrackById(long trackId, ResultCallback<IOTTrackFull> callback) {
        getTrack(trackId, callback);
    }

    /**
     * This overload takes a numeric album id and a page. The overload at 345 takes string track
     * and album ids and fetches the page holding that track.
     */
    public static void requestAlbumTracks(long albumId, String playSource, int page, boolean asc,
                                          ResultCallback<IOTPage<IOTTrackFull>> callback) {
        getAlbumTracksSorted(albumId, playSource, page, asc, callback);
    }

    public static void fetchAlbumTracks(long albumId, int page, boolean asc,
                                        ResultCallback<IOTPage<IOTTrackFull>> callback) {
        getAlbumTracks(albumId, page, asc, callback);
    }

    /**
     * Picked over the numeric overload when both ids are Strings; it forwards to the unsorted
     * getAlbumTrackPage.
     */
    public static void requestAlbumTracks(String trackId, String albumId,
                                          ResultCallback<IOTPage<IOTTrackFull>> callback) {
        getAlbumTrackPage(trackId, albumId, callback);
    }

    public static void getTrackPage(String trackId, String albumId,
                                    ResultCallback<IOTPage<IOTTrackFull>> callback) {
        getAlbumTrackPage(trackId, albumId, callback);
    }

    public static void getTracksByLastTrack(String trackId, String albumId,
                                            ResultCallback<IOTPage<IOTTrackFull>> callback) {
        getAlbumTrackPage(trackId, albumId, callback);
    }

    /**
     * The only forwarder that reaches the sorted variant getAlbumTrackPageSorted.
     */
    public static void loadTrackPage(String trackId, String albumId, boolean asc,
                                     ResultCallback<IOTPage<IOTTrackFull>> callback) {
        getAlbumTrackPageSorted(trackId, albumId, asc, callback);
    }

    /**
     * Albums of a category in the given order, 20 per page.
     */
    public static void fetchAlbumPage(long categoryId, int page, String sort,
                                      ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        // Passes null as the metadata query, so metadata_attributes is put in with a null value.
        getCategoryAlbums(categoryId, null, page, sort, callback);
    }

    /**
     * Albums of a category that match the metadata attributes, 20 per page.
     */
    public static void fetchAlbumPageWithFilter(long categoryId, String metadataQuery, int page, String sort,
                                                ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        getCategoryAlbums(categoryId, metadataQuery, page, sort, callback);
    }

    /**
     * Albums of one category ranked by the given order, 20 per page (the category main page's call).
     */
    public static void fetchAlbumsByRank(long categoryId, int page, String rank,
                                         ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        // rank is sent as the "sort" field; nothing else distinguishes this from fetchAlbumPage.
        getCategoryAlbums(categoryId, null, page, rank, callback);
    }

    public static void fetchCategoryTags(ResultCallback<IotCategoryTag[]> callback) {
        getCategoryTags(callback);
    }

    public static void fetchOneKeyCategories(ResultCallback<IotCategoryOneKey[]> callback) {
        getOneKeyCategories(callback);
    }

    public static void fetchAllCategoryItems(ResultCallback<IotCategoryALLItem[]> callback) {
        getAllCategories(callback);
    }

    /**
     * Fetches up to 50 tracks of a column, minus the excluded ids, through getColumnTracks. It
     * does not look tracks up by id; getTracksByIds does that.
     */
    public static void fetchTracksByIds(int column, String excludeIds, ResultCallback<List<IOTTrackFull>> callback) {
        getColumnTracks(column, excludeIds, callback);
    }

    public static void fetchRecommendGuessLike(ResultCallback<List<IOTRecommendGuessLike>> callback) {
        getGuessLikeRecommendations(callback);
    }
}
