/*
 * Holds the stream addresses for one live play in three formats, each list read by Gson from its
 * own JSON key.
 */
package com.ximalaya.ting.android.car.opensdk.model.live;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

public class IOTLivePlay extends XimaIotDataResponse {

    /**
     * Any of the three lists is null if its key is absent from the JSON.
     */
    @SerializedName("aac_urls")
    private List<String> mAac_urls;

    /**
     * The flv_urls key maps to mFly_urls, and its accessors keep that Fly spelling.
     */
    @SerializedName("flv_urls")
    private List<String> mFly_urls;

    @SerializedName("ts_urls")
    private List<String> mTs_urls;

    public void setAac_urls(List<String> aac_urls) {
        mAac_urls = aac_urls;
    }

    public List<String> getAac_urls() {
        return mAac_urls;
    }

    public void setFly_urls(List<String> fly_urls) {
        mFly_urls = fly_urls;
    }

    public List<String> getFly_urls() {
        return mFly_urls;
    }

    public void setTs_urls(List<String> ts_urls) {
        mTs_urls = ts_urls;
    }

    public List<String> getTs_urls() {
        return mTs_urls;
    }
}
