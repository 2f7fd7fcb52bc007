/*
 * Implements the recommend model by forwarding requests to the remote card, content and album APIs
 * and passing their results on to the caller's callback. Card modules and one-key tracks are
 * handed over unchanged, but a null success result is dropped and neither callback method runs.
 * Track loading first reads the locally stored played-track ids so the request can carry them as
 * an exclude list. Playing an album from a track fetches a sorted page of that album, reports
 * success to the callback and then starts playback at the matching position through the playback
 * helper.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.model;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendContract;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryStore;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.CardApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardModule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public class RecommendRepository implements RecommendContract.RecommendModel {

    public RecommendRepository() {
    }

    @Override
    public void loadCardModules(final ResultCallback<List<IOTCardModule>> callback) {
        CardApi.loadCardModules(new ResultCallback<List<IOTCardModule>>() {
            @Override
            public void onSuccess(List<IOTCardModule> result) {
                // A null list stops here, so the caller hears neither onSuccess nor onError for
                // this request.
                if (result == null) {
                    return;
                }
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(result);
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
    public void loadTracks(long categoryId, long customizedCardId, final ResultCallback<List<IOTTrackFull>> callback) {
        // Ids of tracks already played, joined below into a comma-separated exclude list. For ids
        // 11, 12 and 13 the string is "11,12,13", and with no history it is empty.
        List<Long> playedIds = PlayHistoryStore.getInstance().getPlayedTrackIds();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < playedIds.size(); i++) {
            if (i == playedIds.size() - 1) { //最后一个
                stringBuilder.append(playedIds.get(i));
            } else {
                stringBuilder.append(playedIds.get(i));
                stringBuilder.append(",");
            }
        }
        Log.v("RecoCollectMMM", "excludeTrackIds:" + stringBuilder.toString());
        // The exclude string is sent along with the category and customized card ids. As with card
        // modules, a null result reaches neither callback method.
        CardApi.loadCardTracks(categoryId, customizedCardId, stringBuilder.toString(), new ResultCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> result) {
                if (result == null) {
                    return;
                }
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(result);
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
    public void loadPlayRecord(long id, ResultCallback<IOTSinglePlayRecord> callback) {
        // Unlike onError, onSuccess calls the callback without first checking it for null.
        ContentRequests.getSinglePlayRecord(id, new ResultCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void playAlbumFromTrack(final long segmentId, final long albumId, final ResultCallback<String> callback) {
        // Both ids are converted to strings for the album page request, and the boolean is passed
        // through unchanged.
        AlbumApi.getAlbumTrackPageSorted(String.valueOf(segmentId), String.valueOf(albumId), true, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(IOTPage<IOTTrackFull> page) {
                int index = 0;
                // A missing or empty page is reported as an error with code 0 and an empty
                // message, so the caller can take its own fallback path instead of waiting.
                if (page == null || page.getItems() == null || page.getItems().isEmpty()) {
                    if (callback != null) {
                        callback.onError(new ErrorResponse(0, ""));
                    }
                } else {
                    // start at the requested track, or at the first one if it is not in the page
                    for (int i = 0, len = page.getItems().size(); i < len; i++) {
                        IOTTrackFull segment = page.getItems().get(i);
                        // Null entries are skipped, and the first item whose id equals segmentId
                        // wins. If it is the third item, index becomes 2.
                        if (segment != null && segment.getId() == segmentId) {
                            index = i;
                            break;
                        }
                    }
                    // Success is reported before playback starts, and the result string is always
                    // empty, so it carries no data.
                    if (callback != null) {
                        callback.onSuccess("");
                    }
                    PlaybackHelper.playTrackPage(AppContext.getContext(), page, index);
                }
            }
        });
    }
}
