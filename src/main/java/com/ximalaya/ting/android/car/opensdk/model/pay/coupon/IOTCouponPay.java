/*
 * The coupons available for a payment, and whether the payment accepts coupons at all. Gson parses
 * both, and they can be passed as a Parcelable. The list goes into the parcel first, then the
 * support flag as one byte.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.ArrayList;

/**
 * 优惠券信息
 */
public class IOTCouponPay extends XimaIotDataResponse implements Parcelable {

    /**
     * 可用优惠券
     */
    @SerializedName("promo_codes")
    private ArrayList<IOTCouponInfo> promoCodeList;
    /**
     * 是否支持优惠券
     */
    @SerializedName("support_coupon")
    private boolean supportCoupon;

    public ArrayList<IOTCouponInfo> getPromoCodeList() {
        return promoCodeList;
    }

    public boolean isSupportCoupon() {
        return supportCoupon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each coupon as a tagged value, so reading it back needs a class loader
        // that can find IOTCouponInfo.
        dest.writeList(this.promoCodeList);
        dest.writeByte(this.supportCoupon ? (byte) 1 : (byte) 0);
    }

    public IOTCouponPay() {
    }

    protected IOTCouponPay(Parcel in) {
        // readList appends into an existing list, so an empty one is created first; coupon classes
        // are then resolved through IOTCouponInfo's class loader.
        this.promoCodeList = new ArrayList<IOTCouponInfo>();
        in.readList(this.promoCodeList, IOTCouponInfo.class.getClassLoader());
        this.supportCoupon = in.readByte() != 0;
    }

    public static final Creator<IOTCouponPay> CREATOR = new Creator<IOTCouponPay>() {
        @Override
        public IOTCouponPay createFromParcel(Parcel source) {
            return new IOTCouponPay(source);
        }

        @Override
        public IOTCouponPay[] newArray(int size) {
            return new IOTCouponPay[size];
        }
    };
}
