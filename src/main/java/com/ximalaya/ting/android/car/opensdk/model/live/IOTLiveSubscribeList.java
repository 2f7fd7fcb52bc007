/*
 * Holds the hot live list and the iting jump address that goes with it, bound by Gson to
 * living_hot_list and living_hot_iting_url.
 */
package com.ximalaya.ting.android.car.opensdk.model.live;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public class IOTLiveSubscribeList extends XimaIotDataResponse {

    /**
     * 热门直播列表
     */
    @SerializedName("living_hot_list")
    private List<IOTLive> mLivingHotList;

    /**
     * 热门直播的iting跳转地址
     */
    @SerializedName("living_hot_iting_url")
    private String mLivingHotItingUrl;



    /**
     * The setter for the hot list is spelled seLivingHotList, so callers must use that name rather
     * than a set-prefixed one.
     */
    public void seLivingHotList(List<IOTLive> livingHotList) {
        mLivingHotList = livingHotList;
    }

    public List<IOTLive> getLivingHotList() {
        return mLivingHotList;
    }

    public void setLivingHotItingUrl(String livingHotItingUrl) {
        mLivingHotItingUrl = livingHotItingUrl;
    }

    public String getLivingHotItingUrl() {
        return mLivingHotItingUrl;
    }
}
