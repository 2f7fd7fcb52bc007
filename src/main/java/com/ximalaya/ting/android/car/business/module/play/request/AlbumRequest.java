/*
 * Loads one album through AlbumApi for the album play screen and passes the result to the caller's
 * callback. An empty album is sent to onError, code -1, rather than onSuccess. With a null
 * callback the result is dropped.
 */
package com.ximalaya.ting.android.car.business.module.play.request;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.play.contract.AlbumPlayContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

public class AlbumRequest extends ContentRepositoryImpl
        implements AlbumPlayContract.AlbumPlayModel {
    @Override
    public void loadAlbum(long albumId, ResultCallback<IOTAlbumFull> callback) {
        AlbumApi.getAlbum(albumId, new ResultCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumFull) {
                // onSuccess therefore only ever receives an album that is not empty.
                if (EmptyUtil.isEmpty2(albumFull)) {
                    if (EmptyUtil.isNotEmpty(callback)) {
                        callback.onError(new ErrorResponse(-1,
                                "the return data BatchAlbumList is empty"));
                    }
                    return;
                }

                // A null callback means the caller does not want the result, so success is dropped
                // as errors are.
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(albumFull);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Server errors go through unchanged.
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }
}
