/*
 * Holds a list of full track records for a customized response. The package-private field has no
 * SerializedName, so Gson maps it by its field name, and the getter returns that same list.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public class IOTCustomizedTrackInfo extends XimaIotDataResponse {

    List<IOTTrackFull> mIOTTrackFulls;

    public void setIOTTrackFulls(List<IOTTrackFull> IOTTrackFulls) {
        this.mIOTTrackFulls = IOTTrackFulls;
    }

    public List<IOTTrackFull> getIOTTrackFulls() {
        return mIOTTrackFulls;
    }
}
