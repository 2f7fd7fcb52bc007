/*
 * Fetches one page of pay-album items through ContentRequests and forwards the result to a
 * callback held in a Reference. The callback is held only through that Reference. If the reference
 * is cleared before the response arrives, the result is dropped.
 */
package com.ximalaya.ting.android.car.business.module.album.repository;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.album.contract.PayAlbumContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;

public class PayPageRepository implements PayAlbumContract.PayDataSource {
    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void loadPayPage(long albumId, int pageId, R callback) {
        // The anonymous callback captures the Reference rather than the caller's callback itself.
        ContentRequests.requestAlbumPayPageAt(albumId, pageId, new ResultCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> page) {
                // get() is checked before each delivery; the raw ResultCallback cast calls it
                // without the generic bound.
                if (EmptyUtil.isNotEmpty(callback.get())) {
                    ((ResultCallback) callback.get()).onSuccess(page);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (EmptyUtil.isNotEmpty(callback.get())) {
                    ((ResultCallback) callback.get()).onError(errorResponse);
                }
            }
        });
    }
}
