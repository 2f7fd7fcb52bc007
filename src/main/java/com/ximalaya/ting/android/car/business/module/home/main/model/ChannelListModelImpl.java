/*
 * Loads the home channel list through ChannelRequest and keeps only channels whose card type is in
 * a fixed set; it also loads a channel's tracks through the same request class. The filtered list
 * replaces the channel list inside the response object. The caller's callback therefore receives
 * the same container with fewer entries. Errors are passed through unchanged.
 */
package com.ximalaya.ting.android.car.business.module.home.main.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelListContract;
import com.ximalaya.ting.android.car.business.module.home.main.type.HomeChannelType;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannelList;
import com.ximalaya.ting.android.car.carbusiness.reqeust.ChannelRequest;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelListModelImpl implements ChannelListContract.ChannelListModel {

    // Only channels of these card types are kept
    private Set<HomeChannelType> channelTypes = new HashSet<HomeChannelType>() {{
        // UNKNOWN is not in this set, so channels of that type are dropped.
        add(HomeChannelType.CHILD_SONG);
        add(HomeChannelType.FAIRY);
        add(HomeChannelType.GUO_XUE_STARTING);
        add(HomeChannelType.SLEEP_STORY_LAST);
        add(HomeChannelType.ENGLISH);
    }};

    @Override
    public void loadChannels(ResultCallback<OneKeyListenChannelList<OneKeyListenChannelWrapper>> callback) {
        ChannelRequest.requestChannels("", new ResultCallback<OneKeyListenChannelList<OneKeyListenChannelWrapper>>() {
            @Override
            public void onSuccess(OneKeyListenChannelList<OneKeyListenChannelWrapper> data) {
                // A fresh list keeps the response order; for example, channels typed CHILD_SONG,
                // UNKNOWN, FAIRY become CHILD_SONG, FAIRY.
                List<OneKeyListenChannelWrapper> target = new ArrayList<>();
                for (OneKeyListenChannelWrapper wrapper : data.getChannels()) {
                    if (channelTypes.contains(wrapper.getCardType())) {
                        target.add(wrapper);
                    }
                }

                data.setChannels(target);

                // This path uses callback without a null check, so a successful load requires a
                // non-null callback.
                callback.onSuccess(data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        }, OneKeyListenChannelWrapper.class);
    }

    @Override
    public void loadTracks(long id, ResultCallback<CommonTrackList<Track>> callback) {
        // The request takes an int id, so the long channel id is narrowed by the cast.
        ChannelRequest.requestAlbumTracks((int) id, callback);
    }
}
