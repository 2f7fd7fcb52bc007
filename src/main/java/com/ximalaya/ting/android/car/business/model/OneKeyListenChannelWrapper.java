/*
 * Adds runtime state to a one-key-listen channel: a loaded track list, a playing flag, the last
 * played index and a cached card type. All of these are transient, so Java serialization and Gson
 * skip them. The usual flow is setDatas, then containAndSetPlayIndex to remember where the current
 * track sits, then playChannelDatas to resume from that spot. getChannelName prefers the label of
 * the card type derived from the channel ID.
 */
package com.ximalaya.ting.android.car.business.model;

import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.main.type.HomeChannelType;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannel;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public class OneKeyListenChannelWrapper extends OneKeyListenChannel {
    public interface Property {
        String DT = "DT";
        String TOU_TIAO = "TOUTIAO";
        String CAR_RADIO = "CAR_RADIO";
        String VIP = "VIP";
        String ONE_KEY = "ONE_KEY";
        /**
         * ALL is the empty string, unlike the other named properties.
         */
        String ALL = "";
        String GUESS_LIKE = "GUESS_LIKE";
    }

    private transient CommonTrackList<Track> datas;

    public void setDatas(CommonTrackList<Track> datas) {
        this.datas = datas;
    }

    private transient boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean hasDatas() {
        // This is true only when the track list exists and holds at least one track. It guards
        // every index-based access below.
        return !EmptyUtil.isEmpty2(datas) && !EmptyUtil.isEmpty2(datas.getTracks());
    }

    private transient int mLastPlayIndex;

    /**
     * Finds the first track whose data ID equals the model's and stores its index. For example,
     * with IDs [11, 42, 7] and model ID 42, the index becomes 1 and the method returns true. When
     * nothing matches, the previous index stays.
     */
    public boolean containAndSetPlayIndex(PlayableModel model) {
        if (model == null) {
            return false;
        }
        if (hasDatas()) {
            int len = datas.getTracks().size();
            for (int i = 0; i < len; i++) {
                if (datas.getTracks().get(i).getDataId() == model.getDataId()) {
                    mLastPlayIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean playChannelDatas() {
        if (!hasDatas()) {
            return false;
        } else {
            // An index left over from an earlier, longer list is reset. Index 5 with a list of
            // only 3 tracks plays from 0.
            if (mLastPlayIndex < 0 || mLastPlayIndex >= datas.getTracks().size()) {
                mLastPlayIndex = 0;
            }
            PlaybackHelper.playTrackList(AppContext.getContext(), datas, mLastPlayIndex);
            return true;
        }
    }

    /**
     * Copies only the persistent channel fields. The clone starts with no tracks, not playing, and
     * index 0, and it works out its card type again on demand.
     */
    @Override
    public OneKeyListenChannelWrapper clone() {
        OneKeyListenChannelWrapper wrapper = new OneKeyListenChannelWrapper();
        wrapper.setChannelId(getChannelId());
        wrapper.setChannelName(getChannelName());
        wrapper.setChannelProperty(getChannelProperty());
        wrapper.setCoverUrl(getCoverUrl());
        wrapper.setOrderNum(getOrderNum());
        wrapper.setRelativeId(getRelativeId());
        wrapper.setChecked(isChecked());
        wrapper.setCanCheck(canCheck());
        return wrapper;
    }

    private transient HomeChannelType mCardType;

    @Override
    public String getChannelName() {
        // When the channel ID maps to a known card type, that type's label replaces the
        // server-supplied name.
        if (getCardType() != HomeChannelType.UNKNOWN) {
            return getCardType().getLabel();
        }
        return super.getChannelName();
    }

    public HomeChannelType getCardType() {
        // The type is computed once and cached. A later channel ID change made through
        // setChannelId does not update it.
        if (mCardType == null) {
            mCardType = HomeChannelType.fromCode(getChannelId());
        }
        return mCardType;
    }
}
