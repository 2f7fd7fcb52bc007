/*
 * Holds one flag from the has_got key; an absent key reads as false.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.google.gson.annotations.SerializedName;

public class IOTSendVip {

    @SerializedName("has_got")
    private boolean hasGot;

    public boolean isHasGot() {
        return hasGot;
    }

    public void setHasGot(boolean hasGot) {
        this.hasGot = hasGot;
    }
}
