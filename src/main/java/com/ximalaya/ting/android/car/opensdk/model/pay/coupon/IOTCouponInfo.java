/*
 * A single coupon as returned by the server and shown in the UI. Gson fills ids, discount values
 * as numbers and text, display strings, flags, and a validity window read as epoch milliseconds; a
 * local selection flag records the user's choice. As a Parcelable, writeToParcel and the Parcel
 * constructor walk the fields in one shared order. getContent builds a three-line display text
 * from the name, title, value, unit and the two times, and equals treats coupons with the same
 * promo code as the same coupon.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 优惠券信息
 */
public class IOTCouponInfo extends XimaIotDataResponse implements Parcelable {

    /**
     * 是否为最优解
     */
    @SerializedName("optimal")
    private boolean optimal;

    /**
     * 优惠券id
     */
    @SerializedName("coupon_id")
    private long couponId;
    /**
     * 优惠码
     */
    @SerializedName("promo_code")
    private long promoCode;
    /**
     * 优惠券类型
     */
    @SerializedName("discount_type")
    private String discountType;
    /**
     * 立减的价格
     */
    @SerializedName("coupon_value")
    private float couponValue;
    /**
     * 立减的价格，String
     */
    @SerializedName("coupon_value_str")
    private String couponValueStr;
    /**
     * 折扣的数值
     */
    @SerializedName("coupon_rate")
    private float couponRate;
    /**
     * 折扣的数值，String
     */
    @SerializedName("coupon_rate_str")
    private String couponRateStr;
    /**
     * 优惠券名称
     */
    @SerializedName("name")
    private String name;
    /**
     * 满减折扣最小消费
     */
    @SerializedName("min_limit_value_str")
    private String minLimitValueStr;
    /**
     * 是否可用
     */
    @SerializedName("usable")
    private boolean usable;
    /**
     * 单位
     */
    @SerializedName("show_unit")
    private String showUnit;
    /**
     * 立减的价格或折扣的数值，String类型
     */
    @SerializedName("show_value_str")
    private String showValueStr;

    /**
     * 优惠券类型
     */
    @SerializedName("coupon_type")
    private String couponType;

    /**
     * 是否为限制类型
     */
    @SerializedName("limit_type")
    private boolean isLimitType;

    /**
     * 是否为vip优惠券，true 代表vip的，否则为普通用户的
     */
    @SerializedName("vip_coupon")
    private boolean isVipCoupon;

    /**
     * 优惠券展示的文字
     */
    @SerializedName("show_title")
    private String showTitle;


    /**
     * 开始使用的时间
     */
    @SerializedName("start_time")
    private long startTime;

    /**
     * 使用结束的时间
     */
    @SerializedName("end_time")
    private long endTime;

    // 该字段非接口返回字段，为了显示是否已选择
    private boolean isSelected;

    /**
     * This flag is set from the UI side rather than from a named JSON key; it is written last in
     * the parcel, so a selection survives being passed to another component.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getCouponId() {
        return couponId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public long getPromoCode() {
        return promoCode;
    }

    public String getName() {
        return name;
    }

    public boolean isUsable() {
        return usable;
    }

    public String getShowUnit() {
        return showUnit;
    }

    public String getShowValueStr() {
        return showValueStr;
    }

    public boolean isVipCoupon() {
        return isVipCoupon;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must mirror this write order: couponId, promoCode, discountType,
        // couponValue, couponValueStr, couponRate, couponRateStr, name, minLimitValueStr, usable,
        // showUnit, showValueStr, couponType, isLimitType, isVipCoupon, showTitle, startTime,
        // endTime, isSelected.
        dest.writeLong(this.couponId);
        dest.writeLong(this.promoCode);
        dest.writeString(this.discountType);
        dest.writeFloat(this.couponValue);
        dest.writeString(this.couponValueStr);
        dest.writeFloat(this.couponRate);
        dest.writeString(this.couponRateStr);
        dest.writeString(this.name);
        dest.writeString(this.minLimitValueStr);
        // Each boolean flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.usable ? (byte) 1 : (byte) 0);
        dest.writeString(this.showUnit);
        dest.writeString(this.showValueStr);
        dest.writeString(this.couponType);
        dest.writeByte(this.isLimitType ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVipCoupon ? (byte) 1 : (byte) 0);
        dest.writeString(this.showTitle);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Empty constructor used by Gson and by callers that build coupons with setters.
     */
    public IOTCouponInfo() {
    }

    /**
     * Reads in the exact write order; any byte other than zero reads back as true, so a written 1
     * restores true and a 0 restores false.
     */
    protected IOTCouponInfo(Parcel in) {
        this.couponId = in.readLong();
        this.promoCode = in.readLong();
        this.discountType = in.readString();
        this.couponValue = in.readFloat();
        this.couponValueStr = in.readString();
        this.couponRate = in.readFloat();
        this.couponRateStr = in.readString();
        this.name = in.readString();
        this.minLimitValueStr = in.readString();
        this.usable = in.readByte() != 0;
        this.showUnit = in.readString();
        this.showValueStr = in.readString();
        this.couponType = in.readString();
        this.isLimitType = in.readByte() != 0;
        this.isVipCoupon = in.readByte() != 0;
        this.showTitle = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.isSelected = in.readByte() != 0;
    }

    public boolean isOptimal() {
        return optimal;
    }

    /**
     * Unlike the other setters, this one returns this, so it can start a chain.
     */
    public IOTCouponInfo setOptimal(boolean optimal) {
        this.optimal = optimal;
        return this;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public void setPromoCode(long promoCode) {
        this.promoCode = promoCode;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public float getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(float couponValue) {
        this.couponValue = couponValue;
    }

    public String getCouponValueStr() {
        return couponValueStr;
    }

    public void setCouponValueStr(String couponValueStr) {
        this.couponValueStr = couponValueStr;
    }

    public float getCouponRate() {
        return couponRate;
    }

    public void setCouponRate(float couponRate) {
        this.couponRate = couponRate;
    }

    public String getCouponRateStr() {
        return couponRateStr;
    }

    public void setCouponRateStr(String couponRateStr) {
        this.couponRateStr = couponRateStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinLimitValueStr() {
        return minLimitValueStr;
    }

    public void setMinLimitValueStr(String minLimitValueStr) {
        this.minLimitValueStr = minLimitValueStr;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public void setShowUnit(String showUnit) {
        this.showUnit = showUnit;
    }

    public void setShowValueStr(String showValueStr) {
        this.showValueStr = showValueStr;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public boolean isLimitType() {
        return isLimitType;
    }

    public void setLimitType(boolean limitType) {
        isLimitType = limitType;
    }

    public void setVipCoupon(boolean vipCoupon) {
        isVipCoupon = vipCoupon;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Static access to CREATOR; same as reading the field directly.
     */
    public static Creator<IOTCouponInfo> getCREATOR() {
        return CREATOR;
    }

    /**
     * Used by Parcel, and by IOTCoupon through createTypedArrayList, to rebuild coupons.
     */
    public static final Creator<IOTCouponInfo> CREATOR = new Creator<IOTCouponInfo>() {
        @Override
        public IOTCouponInfo createFromParcel(Parcel source) {
            return new IOTCouponInfo(source);
        }

        @Override
        public IOTCouponInfo[] newArray(int size) {
            return new IOTCouponInfo[size];
        }
    };

    /**
     * 获取优惠券展示效果的内容
     *
     * @return 名称、标题与数值、起止时间，分行拼接
     */
    public String getContent() {
        // Builds three lines joined by newlines: the name; then the title, a space, and the value
        // and unit with no gap; then 时间: followed by the formatted start and end times joined by a
        // dash. For name N, title T, value 5 and unit U, the first two lines are N and T 5U.
        // String concatenation inserts any null field as the text null.
        return getName() + "\n" + getShowTitle() + " " + getShowValueStr() + getShowUnit() + "\n" + "时间:" + stampToDate(getStartTime()) + "-" + stampToDate(getEndTime());
    }

    /**
     * Treats time as milliseconds since the epoch and formats it as year/month/day hour:minute in
     * the device's default time zone. A new formatter is made on each call, so calls never share
     * one.
     */
    private String stampToDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    @Override
    public boolean equals(Object obj) {
        // Two coupons are equal when their promo codes match, whatever their other fields, so
        // lookups such as contains or indexOf find a coupon by promo code alone; any other object
        // is compared by the superclass's equals.
        if (obj instanceof IOTCouponInfo) {
            return promoCode == ((IOTCouponInfo) obj).promoCode;
        } else {
            return super.equals(obj);
        }
    }
}
