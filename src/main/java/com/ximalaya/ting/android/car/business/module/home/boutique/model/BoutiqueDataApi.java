/*
 * Serves the boutique home screen's model calls by handing each one to a remote request helper.
 * Tab detail goes straight to the boutique request. Track loading first builds an exclusion string
 * from the played-track history. Play-record lookup forwards to the content request. Playing from
 * a track fetches the page that holds that track and passes it to playback. Errors are relayed to
 * the caller's callback after it is checked. The class keeps no state, so its calls can be made in
 * any order.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.model;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueHomeContract;
import com.ximalaya.ting.android.car.carbusiness.module.history.HistoryManager;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.BoutiqueRequests;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.CardApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

/**
 * vip/免费的 数据源定义
 */
public class BoutiqueDataApi implements BoutiqueHomeContract.HomeModel {

    @Override
    public void loadDetail(int tabId, int tabType, ResultCallback<IOTDetail> callback) {
        // Passes the caller's callback through unchanged, so the result arrives exactly as the
        // request helper delivers it.
        BoutiqueRequests.getBoutiqueDetail(tabId, tabType, callback);
    }

    @Override
    public void loadTracks(long liveId, long uid, ResultCallback<List<IOTTrackFull>> callback) {
        List<Long> playedTrackIds = HistoryManager.getInstance().getPlayedTrackIds();
        // Builds the ids as a comma-separated string with no trailing separator. For example,
        // history 11, 22, 33 gives "11,22,33". An empty history gives an empty string, which is
        // still sent.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < playedTrackIds.size(); i++) {
            // Only the last element is appended without a comma after it, which is why the loop
            // checks the index.
            if (i == playedTrackIds.size() - 1){
                ids.append(playedTrackIds.get(i));
            }else {
                ids.append(playedTrackIds.get(i)).append(",");
            }
        }
        Log.v("YuCollectMMM", "excludeTrackIds:" + ids.toString());
        // Requests the tracks for this live id and uid, passing the joined string as the exclusion
        // list that is logged just above.
        CardApi.loadCardTracks(liveId, uid, ids.toString(), new ResultCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> iotTrackFulls) {
                if (iotTrackFulls == null){
                    return;
                }
                if (EmptyUtil.isNotEmpty(callback)){
                    callback.onSuccess(iotTrackFulls);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(callback)){
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void loadPlayRecord(long albumId, ResultCallback<IOTSinglePlayRecord> callback1) {
        ContentRequests.getSinglePlayRecord(albumId, new ResultCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord iotPlayRecord) {
                callback1.onSuccess(iotPlayRecord);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback1 != null) {
                    callback1.onError(errorResponse);
                }
            }
        });
    }

    @Override
    public void playFromTrack(long trackId, long albumId, ResultCallback<String> callback) {
        // Loads the album page that contains the track. Both ids are passed as strings, and the
        // boolean flag is forwarded as given.
        AlbumApi.loadTrackPage(String.valueOf(trackId), String.valueOf(albumId), true, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null){
                    callback.onError(errorResponse);
                }
            }

            @Override
            public void onSuccess(IOTPage<IOTTrackFull> page) {
                // A missing page, null items or an empty list is reported as an error with code 0
                // and an empty message, not as a success.
                if (page != null && page.getItems() != null && !page.getItems().isEmpty()){
                    int start = 0;
                    final int size = page.getItems().size();
                    // Finds the requested track's position in the page. For example, page ids [5,
                    // 9, 12] with trackId 9 give start 1. If the track is not found, start stays 0
                    // and playback begins at the first item.
                    for (int i = 0; i < size; i++){
                        final IOTTrackFull trackFull = page.getItems().get(i);
                        if (trackFull != null && trackFull.getId() == trackId){
                            start = i;
                            break;
                        }
                    }
                    // The empty string carries no data. It only tells the caller that a page was
                    // found, and it is sent before playback starts.
                    if (callback != null){
                        callback.onSuccess("");
                    }
                    // Playback starts here, so callers need not play anything themselves on
                    // success.
                    PlaybackHelper.playTrackPage(AppContext.getContext(), page, start);
                }else {
                    if (callback != null){
                        callback.onError(new ErrorResponse(0, ""));
                    }
                }
            }
        });
    }
}
