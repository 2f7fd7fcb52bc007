/*
 * Wraps the list of live shows that a response carries under its show_list key.
 */
package com.ximalaya.ting.android.car.opensdk.model.live;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public class IOTLiveDynamicContent extends XimaIotDataResponse {

    /**
     * 正在直播
     */
    @SerializedName("show_list")
    private List<IOTLive> mIOTLives;


    public void setIOTLives(List<IOTLive> iotLives) {
        mIOTLives = iotLives;
    }

    /**
     * Null when show_list was absent, since Gson then leaves the field at its default.
     */
    public List<IOTLive> getIOTLives() {
        return mIOTLives;
    }
}
