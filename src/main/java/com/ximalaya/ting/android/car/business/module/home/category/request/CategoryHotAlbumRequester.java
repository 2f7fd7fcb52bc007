/*
 * Loads a page of albums ranked as hottest, using the given page index and size, and relays the
 * result through a callback held in a java.lang.ref.Reference. The result or error is delivered
 * only when EmptyUtil.isNotEmpty(callback) holds.
 */
package com.ximalaya.ting.android.car.business.module.home.category.request;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryHotContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;

public class CategoryHotAlbumRequester implements CategoryHotContract.CategoryHotModel{
    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void loadHotAlbums(int pageIndex, int pageSize, R callback) {
        // The rank type is fixed to "hottest"; pageIndex and pageSize are passed through
        // unchanged.
        AlbumApi.fetchAlbumsByRank(pageIndex, pageSize,"hottest" ,new ResultCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotPage) {
                if(EmptyUtil.isNotEmpty(callback)){
                    callback.get().onSuccess(iotPage);
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if(EmptyUtil.isNotEmpty(callback)){
                    callback.get().onError(ErrorResponse);
                }
            }
        });
    }
}
