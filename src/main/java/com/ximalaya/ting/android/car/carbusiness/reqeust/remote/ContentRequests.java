package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumUpdateInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ContentRequests {

    /**
     * 获取主播专辑（付费自主）
     */
    public static void requestAlbumPayPage(long uid, ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("kind", "album");
        // The announcer uid goes under "id" together with kind "album"; both are sent as strings
        // in the POST body.
        params.put("id", String.valueOf(uid));

        ApiClient.getInstance().doPost(ApiUrls.getAlbumPayPageUrl(),
                params, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        // The parsed object is handed back through ApiClient to the callback; a
                        // parse exception propagates out of success instead of being caught here.
                        return parse(response);
                    }

                    public IOTPage<IOTAlbumPay> parse(String response) {
                        // The anonymous TypeToken subclass keeps the generic argument IOTAlbumPay
                        // at runtime; a plain IOTPage.class would make Gson fill the page list
                        // with untyped maps instead of IOTAlbumPay objects.
                        Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
                        }.getType();
                        // Gson returns null for an empty response body, so the callback can
                        // receive a null page.
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 按页数获取主播专辑（付费自主）
     */
    public static void requestAlbumPayPageAt(long uid, int page, ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        Map<String, String> params = new HashMap<>();
        // Paging here goes by offset, so the page number is turned into an offset by
        // IotDataConverter rather than sent as a page parameter.
        params.put("offset", IotDataConverter.pageToOffset(page));

        // Unlike requestAlbumPayPage, this is a GET whose announcer id is carried in the URL
        // itself, so uid is not put in the query parameters.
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
        ApiClient.getInstance().doGet(ApiUrls.getListenTimeAndLoginDaysUrl(),
                null, callback, new ApiClient.ResponseParser() {
                    @Override
                    public Object success(String response) throws Exception {
                        return parse(response);
                    }

                    public IOTUserListenLoginTime parse(String response) throws Exception {
                        Type type = new TypeToken<IOTUserListenLoginTime>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    public static void requestAlbumUpdateInfo(ResultCallback<IOTAlbumUpdateInfo> callback){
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

    public static void postAlbum(long albumId, ResultCallback<IOTPostResponse> callback){
        Map<String, String> params = new HashMap<>();
        // The album id is sent as its decimal string, for example 123 becomes "123".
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

}
