/*
 * Represents either a coupon row or a title row in a coupon list. The constructor that is used
 * fixes the view type for good.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

public class CouponReceiveMulityItem implements MultiItemEntity {
    private IOTCouponInfo iotCouponInfo;
    private int size;
    private int type;
    public static final int NORMAL = 1;
    public static final int TITLE = 2;

    /**
     * Builds a coupon row. size stays 0 for this kind of row.
     */
    public CouponReceiveMulityItem(IOTCouponInfo multiItem) {
        iotCouponInfo = multiItem;
        type = NORMAL;
    }

    /**
     * Builds a title row that carries a count. iotCouponInfo stays null, so getIotCouponInfo
     * returns null for title rows.
     */
    public CouponReceiveMulityItem(int size) {
        this.size = size;
        type = TITLE;
    }

    public IOTCouponInfo getIotCouponInfo() {
        return iotCouponInfo;
    }

    public int getSize() {
        return size;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
