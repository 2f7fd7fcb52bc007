/*
 * Gson-mapped search result pairing a sound-data object with a state string; the state is kept as
 * raw text and is null when its key is absent from the JSON.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

public class NLUSearchBean {
    @SerializedName("resSoundData")
    private NLUResSoundDataBean resSoundData;

    @SerializedName("resSoundState")
    private String resSoundState;

    public NLUResSoundDataBean getResSoundData() {
        return resSoundData;
    }

    public void setResSoundData(NLUResSoundDataBean resSoundData) {
        this.resSoundData = resSoundData;
    }

    public String getResSoundState() {
        return resSoundState;
    }

    public void setResSoundState(String resSoundState) {
        this.resSoundState = resSoundState;
    }
}
