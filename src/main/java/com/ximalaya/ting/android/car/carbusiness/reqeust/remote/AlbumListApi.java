/*
 * Passes the category id, page, sort and callback unchanged to AlbumApi.getPaidAlbums; results
 * arrive through the callback rather than as a return value.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

/**
 * Album lists of a category with paid albums included.
 */
public class AlbumListApi {

    public static void fetchAlbumsByCategory(long categoryId, int page, String sort,
                                             ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        AlbumApi.getPaidAlbums(categoryId, page, sort, callback);
    }
}
