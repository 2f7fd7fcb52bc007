/*
 * Pairs a radio with a layout code, NORMAL (1) or MORE (2), for a multi-type list adapter.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ecarx.sdk.Nullable;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

public class RadioCommonMulityItem implements MultiItemEntity {

    /**
     * The type is stored unchecked, so any int reaches getItemType; the radio may be null, hence
     * the Nullable getter.
     */
    public RadioCommonMulityItem(int type, IOTRadio radio) {
        mType = type;
        mRadio = radio;
    }
    public final static int NORMAL =1;
    public final static int MORE =2;
    private int mType;

    @Nullable
    public IOTRadio getRadio() {
        return mRadio;
    }

    private IOTRadio mRadio;

    @Override
    public int getItemType() {
        return mType;
    }
}
