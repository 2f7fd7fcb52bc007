/*
 * Groups a list of recommendation cards under one style string, both read from JSON by Gson
 * through their SerializedName keys. The getter returns the same list the field holds, so changes
 * made to it show in this module.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IOTCardModule {

    @SerializedName("card_list")
    private List<IOTCardVO> mCardList;
    @SerializedName("style")
    private String mStyle;

    public void setCardList(List<IOTCardVO> cardList) {
        this.mCardList = cardList;
    }

    public List<IOTCardVO> getCardList() {
        return mCardList;
    }

    public void setStyle(String style) {
        this.mStyle = style;
    }

    public String getStyle() {
        return mStyle;
    }

}
