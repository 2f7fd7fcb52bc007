/*
 * Three requests for the premium content page: its tab list, one tab's detail, and a page of
 * paid-only albums for a metadata id. Each public method fills a query map, sends it through the
 * shared ApiClient, and hands the response text to a private parser. The parsers decode with
 * JsonUtil.fromJsonType and a TypeToken-built type.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoutiqueRequests {

    /**
     * 获取精品页 顶部标签列表
     */
    public static void getBoutiqueTabs(ResultCallback<List<IOTBoutiqueTab>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty query; the lambda is the whole response parser.
        ApiClient.getInstance().doGet(ApiUrls.getTopPageTabsUrl(), params, callback, response -> parseBoutiqueTabs(response));
    }

    private static List<IOTBoutiqueTab> parseBoutiqueTabs(String response) throws Exception {
        Type type = new TypeToken<List<IOTBoutiqueTab>>() {
        }.getType();
        // The TypeToken keeps List<IOTBoutiqueTab> as a full generic type so the list elements are
        // decoded as tabs.
        List<IOTBoutiqueTab> result = JsonUtil.fromJsonType(response, type);
        return result;
    }

    /**
     * 获取精品页 顶部标签详情
     */
    public static void getBoutiqueDetail(int id, int type, ResultCallback<IOTDetail> callback) {
        Map<String, String> params = new HashMap<>();
        // The tab's id and type travel as tab_id and tab_type.
        params.put("tab_id", String.valueOf(id));
        params.put("tab_type", String.valueOf(type));
        ApiClient.getInstance().doGet(ApiUrls.getTopPageTabDetailUrl(), params, callback, response -> parseBoutiqueDetail(response));
    }

    private static IOTDetail parseBoutiqueDetail(String response) throws Exception {
        Type type = new TypeToken<IOTDetail>() {
        }.getType();
        IOTDetail result = JsonUtil.fromJsonType(response, type);
        return result;
    }

    /**
     * 获取精品 精品列表
     */
    public static void getBoutiqueAlbums(long metaDataId, int holderPage, String sort, ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        Map<String, String> params = new HashMap<>();
        // The offset comes from IotDataConverter.pageToOffset, as in
        // AlbumApi.getAlbumTracksSorted. No limit is sent, so the page size is left to the server.
        params.put("offset", IotDataConverter.pageToOffset(holderPage));
        params.put("sort", sort);
        // Restricts results to paid albums; the metadata id reaches the server only through the
        // URL builder.
        params.put("only_paid", "true");
        ApiClient.getInstance().doGet(ApiUrls.getCustomizedAlbumCategoryMetadataAlbumsUrl(metaDataId),
                params, callback, response -> parseBoutiqueAlbums(response));
    }

    private static IOTPage<IOTAlbumPay> parseBoutiqueAlbums(String response) throws Exception {
        Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
        }.getType();
        IOTPage<IOTAlbumPay> result = JsonUtil.fromJsonType(response, type);
        return result;
    }
}
