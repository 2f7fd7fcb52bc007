/*
 * Turns a live room into playable tracks and starts playback, and unpacks live entries from
 * recommendation items. playLiveRoom requests the room's stream URLs asynchronously. On success it
 * builds one Track per URL, carrying the caller's title, tags, cover and ids. It then updates
 * LivePlaybackState and LiveCollectModule with the data and user ids and plays the list from its
 * first track. A null response or an error ends without any playback.
 */
package com.ximalaya.ting.android.car.carbusiness.util;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLivePlay;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveTrackHelper {
    public static void playLiveRoom(final String title, final String tags, final long liveRoomId,
            final long dataId, final long userId, final String coverUrl) {
        LivePlayRequest.getLivePlay(liveRoomId, dataId,
            new ResultCallback<IOTLivePlay>() {
                @Override
                public void onSuccess(IOTLivePlay data) {
                    if (data == null) {
                        return;
                    }
                    List<String> flyUrls = data.getFly_urls();
                    // With no URL list, a one-element list holding null is used. Exactly one track
                    // is still built and playback still starts, but that track has no play URL and
                    // no data id.
                    if (flyUrls == null) {
                        flyUrls = new ArrayList<>(Collections.<String>nCopies(1, null));
                    }
                    List<Track> tracks = new ArrayList<>();
                    for (String flyUrl : flyUrls) {
                        Track track = new Track();
                        track.setTrackTitle(title);
                        track.setTrackTags(tags);
                        if (flyUrl != null) {
                            track.setDataId(dataId);
                        }
                        track.setPlayUrl32(flyUrl);
                        track.setLiveRoomId(liveRoomId);
                        track.setKind("live_flv");
                        track.setCoverUrlSmall(coverUrl);
                        // This runs once per URL, so after the loop LivePlaybackState holds the
                        // last URL in the list.
                        LivePlaybackState.getInstance().setUrl(flyUrl);
                        tracks.add(track);
                    }
                    LivePlaybackState.getInstance().setDurationAndPosition(dataId, userId);
                    LiveCollectModule.getInstance().setUserId(userId);
                    // Index 0 starts playback at the track built from the first returned URL.
                    PlaybackHelper.playTracks(AppContext.getContext(), tracks, 0);
                }

                @Override
                public void onError(ErrorResponse error) {

                }
            });
    }

    public static List<IOTLive> extractIOTLives(List<LiveRecommendMulityItem> liveEntityMList) {
        List<IOTLive> liveList = new ArrayList<>();
        // A null input gives an empty list rather than null. Otherwise items are read in order,
        // one IOTLive per item.
        if (liveEntityMList == null) return liveList;
        for (int i = 0; i < liveEntityMList.size(); i++) {
            LiveRecommendMulityItem liveEntityM = liveEntityMList.get(i);
            liveList.add(liveEntityM.getIOTLive());
        }
        return liveList;
    }
}
