/*
 * Stateless static converters from IOT search and track models to the player-side live and Track
 * types.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust;

import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemConverter {

    /**
     * Copies fields one by one into a new IOTLive, with the search item's id becoming liveId;
     * searchItem must not be null. Fields not set here keep IOTLive's defaults.
     */
    public static IOTLive toLive(IOTSearchItem searchItem) {
        IOTLive live = new IOTLive();
        live.setCategoryName(searchItem.getCategoryName());
        live.setCoverLarge(searchItem.getCoverLarge());
        live.setCoverMiddle(searchItem.getCoverMiddle());
        live.setCoverSmall(searchItem.getCoverSmall());
        live.setLiveId(searchItem.getId());
        live.setRoomId(searchItem.getRoomId());
        live.setPlayCount(searchItem.getPlayCount());
        live.setName(searchItem.getName());
        live.setNickName(searchItem.getNickName());
        live.setUid(searchItem.getUid());
        live.setStatus(searchItem.getStatus());

        return live;
    }


    public static List<Track> toTracks(List<IOTTrackFull> iotTrackFulls) {
        // Empty input returns Collections.emptyList(), which is immutable, so callers must not add
        // to it; any other input gets a new mutable list in input order.
        if (EmptyUtil.isEmpty2(iotTrackFulls)) {
            return Collections.emptyList();
        }
        List<Track> tracks = new ArrayList<>();
        for (IOTTrackFull trackFull : iotTrackFulls) {
            tracks.add(trackFull.asTrack());
        }
        return tracks;
    }
}
