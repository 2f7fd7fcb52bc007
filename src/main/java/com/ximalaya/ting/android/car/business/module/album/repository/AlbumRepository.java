/*
 * Implements the album data source. The per-album sort order lives in a preference store keyed by
 * the album id as a string. Album and track-page requests go to AlbumApi and are relayed to the
 * caller's callback. Callbacks that EmptyUtil reports as empty are skipped rather than called.
 */
package com.ximalaya.ting.android.car.business.module.album.repository;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumContract;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class AlbumRepository extends ContentRepositoryImpl implements AlbumContract.AlbumDataSource {
    @Override
    public boolean isAscending(long albumId) {
        // An album with no stored choice counts as ascending.
        return PreferenceStore.getInstance("album_order_list_asc").getBoolean(String.valueOf(albumId), true);
    }

    @Override
    public void setAscending(long albumId, boolean isAscending) {
        // Writes under the same store name and key that isAscending reads, so a later isAscending
        // for this album returns this value.
        PreferenceStore.getInstance("album_order_list_asc").putBoolean(String.valueOf(albumId), isAscending);
    }

    @Override
    public void requestTrackPage(long albumId, String identity, int pageId, boolean ascending, ResultCallback<IOTPage<IOTTrackFull>> callback) {
        // Passes every argument through unchanged; success and error reach the caller as they
        // arrive.
        AlbumApi.requestAlbumTracks(albumId, identity, pageId, ascending, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> albumTrackResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(albumTrackResponse);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void requestAlbum(long albumId, ResultCallback<IOTAlbumFull> callback) {
        AlbumApi.requestAlbumInfo(albumId, new ResultCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull album) {
                // An empty album becomes an error with code -1, so callers get onSuccess only with
                // a non-empty album.
                if (EmptyUtil.isEmpty(album)) {
                    if (EmptyUtil.isNotEmpty(callback)) {
                        callback.onError(new ErrorResponse(-1, "the return data BatchAlbumList is empty"));
                    }
                } else if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(album);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(error);
                }
            }
        });
    }
}
