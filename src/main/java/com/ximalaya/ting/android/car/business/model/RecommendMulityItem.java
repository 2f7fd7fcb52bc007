/*
 * Pairs a recommendation card with a layout code, BIG (1) or OTHER (2), for a multi-type list
 * adapter.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ecarx.sdk.Nullable;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;

public class RecommendMulityItem implements MultiItemEntity {
    /**
     * Neither argument is checked: any int becomes the item type, and a null card is stored as is,
     * which the Nullable mark on getIOTCardVO allows for.
     */
    public RecommendMulityItem(int type, IOTCardVO cardVO) {
        mType = type;
        mIOTCardVO = cardVO;
    }

    private int mType;

    public final static int OTHER = 2;
    public final static int BIG = 1;

    @Nullable
    public IOTCardVO getIOTCardVO() {
        return mIOTCardVO;
    }

    private IOTCardVO mIOTCardVO;

    @Override
    public int getItemType() {
        return mType;
    }

}
