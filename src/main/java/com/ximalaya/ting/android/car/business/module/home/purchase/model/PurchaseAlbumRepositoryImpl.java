/*
 * Loads one page of paid albums from PaymentApi and converts each IOTAlbumPay to an IOTAlbumFull
 * with asIotAlbum before handing the list to the caller. Errors are passed on unchanged.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.PaymentApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAlbumRepositoryImpl extends ContentRepositoryImpl
        implements AlbumListContract.AlbumListModel {

    /**
     * pageNumber is forwarded unchanged; this class does no paging of its own.
     */
    @Override public void loadAlbums(int pageNumber, final ResultCallback<List<IOTAlbumFull>> callback) {

        PaymentApi.getPaidAlbumList(pageNumber, new ResultCallback<IOTPage<IOTAlbumPay>>() {

            @Override public void onSuccess(IOTPage<IOTAlbumPay> iotPage) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    // A null page or an empty page yields an empty list through onSuccess, not
                    // onError, so "no data" reaches the caller as a success.
                    if (iotPage == null || iotPage.getItems().size() <= 0) {
                        callback.onSuccess(new ArrayList<IOTAlbumFull>());
                    } else {
                        List<IOTAlbumFull> resultAlbums = new ArrayList<>();

                        // Page order is kept: three paid items become three albums in the same
                        // order.
                        for (IOTAlbumPay albumTemp : iotPage.getItems()) {
                            resultAlbums.add(albumTemp.asIotAlbum());
                        }
                        callback.onSuccess(resultAlbums);
                    }
                }
            }

            @Override public void onError(ErrorResponse response) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(response);
                }
            }
        });
    }

    /**
     * Holds one paid album; the field is package-private and is read here only through getAlbum.
     */
    public static class PayAlbumHolder {
        IOTAlbumPay album;

        public IOTAlbumPay getAlbum() {
            return album;
        }
    }

}
