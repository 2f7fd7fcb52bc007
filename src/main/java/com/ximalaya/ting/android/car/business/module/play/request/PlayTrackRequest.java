/*
 * Data source for the play-list screen. It pages an album's tracks, fetches tracks by id and loads
 * album details through AlbumApi. It also keeps each album's sort order in the preferences store
 * "album_order_list_asc", keyed by album id. The paging and by-id methods pass results on only
 * while their callback Reference still holds one. loadAlbum takes a plain callback and turns an
 * empty album into an error.
 */
package com.ximalaya.ting.android.car.business.module.play.request;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayTrackContract;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.lang.ref.Reference;
import java.util.List;

/**
 * 播放列表请求
 */
public class PlayTrackRequest implements PlayTrackContract.PlayTrackDataSource {

    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTTrackFull>>>> void loadAlbumTracks(long albumId, int pageNum, boolean asc, R callbackRef) {
        // The page number and order flag go to AlbumApi as given; nothing here counts pages.
        AlbumApi.getAlbumTracks(albumId, pageNum, asc, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> response) {
                // A cleared reference drops the page.
                if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    callbackRef.get().onSuccess(response);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    callbackRef.get().onError(error);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResultCallback<List<IOTTrackFull>>>> void loadTracksById(List<String> ids, R callbackRef) {
        // Empty or null ids report an error and return without sending the request below.
        if (EmptyUtil.isEmpty2(ids)) {
            callbackRef.get().onError(new ErrorResponse(-1, "the ids is empty"));
            return;
        } else {
            // Only the first 50 ids are requested: with 120 ids, tracks 51 to 120 are never
            // fetched.
            if (ids.size() > 50) {
                // subList gives a view over the caller's list, not a new list.
                ids = ids.subList(0, 50);
            }
        }
        AlbumApi.getTracksByIds(ids, new ResultCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> list) {
                // The list is passed on as received, even if it is empty.
                if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    callbackRef.get().onSuccess(list);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    callbackRef.get().onError(error);
                }
            }
        });
    }

    @Override
    public void loadAlbum(long albumId, ResultCallback<IOTAlbumFull> callback) {
        AlbumApi.getAlbum(albumId, new ResultCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull albumFull) {
                // An empty album becomes error -1, so onSuccess only sees an album that is not
                // empty.
                if (EmptyUtil.isEmpty2(albumFull)) {
                    if (EmptyUtil.isNotEmpty(callback)) {
                        callback.onError(new ErrorResponse(-1,
                                "the return data BatchAlbumList is empty"));
                    }
                    return;
                }

                // A null callback drops the result.
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(albumFull);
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
    public boolean isSortAscending(long albumId) {
        // Albums with no stored value read as ascending; the key is the album id in decimal.
        return PreferenceStore.getInstance("album_order_list_asc").getBoolean(String.valueOf(albumId), true);
    }

    @Override
    public void setSortAscending(long albumId, boolean subscribed) {
        // Writes under the same store and key that isSortAscending reads, so the next read returns
        // this value.
        PreferenceStore.getInstance("album_order_list_asc").putBoolean(String.valueOf(albumId), subscribed);
    }
}
