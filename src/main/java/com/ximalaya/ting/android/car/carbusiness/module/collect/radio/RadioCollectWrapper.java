/*
 * Gson-serialized entry of the radio collection: the radio plus its selected flag, order number
 * and top flag.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

/**
 * Keeps the class and its fields through shrinking so Gson reflection still maps them.
 */
@Keep
public class RadioCollectWrapper {
    @SerializedName("radio")
    private IOTRadio radio;
    @SerializedName("selected")
    private boolean selected;
    @SerializedName("order_num")
    private int orderNum;
    /**
     * Without SerializedName, Gson stores this under the field name mIsTop.
     */
    private boolean mIsTop;

    /**
     * No-argument constructor that Gson can use when it rebuilds entries from stored JSON.
     */
    public RadioCollectWrapper() {
    }

    public RadioCollectWrapper(IOTRadio radio, boolean selected, int orderNum,boolean isTop) {
        this.radio = radio;
        this.selected = selected;
        this.orderNum = orderNum;
        this.mIsTop = isTop;
    }

    public IOTRadio getRadio() {
        return radio;
    }

    public void setRadio(IOTRadio radio) {
        this.radio = radio;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setIsTop(boolean isTop){
        this.mIsTop = isTop;
    }

    public boolean getIsTop(){
        return mIsTop;
    }
}
