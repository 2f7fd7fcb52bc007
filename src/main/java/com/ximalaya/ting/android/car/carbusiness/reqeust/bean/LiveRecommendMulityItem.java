/*
 * Wraps a live entry with a view type, so a multi-type list adapter can pick a NORMAL or a MORE
 * row through getItemType.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

public class LiveRecommendMulityItem implements MultiItemEntity {
    public static final int NORMAL = 1;
    public static final int MORE = 2;

    private int mType;

    private IOTLive mIOTLive;

    private long mLiveCategoryType;

    /**
     * type is returned unchanged by getItemType, so it is the value the adapter dispatches on.
     */
    public LiveRecommendMulityItem(int type, IOTLive live, long liveCategoryType) {
        mType = type;
        mIOTLive = live;
        mLiveCategoryType = liveCategoryType;
    }

    public IOTLive getIOTLive() {
        return mIOTLive;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
