/*
 * Price details for content. Gson parses them from JSON, and they can be passed between Android
 * components as a Parcelable. The constructor that takes a Parcel reads one int and then six
 * strings, in exactly the order writeToParcel writes them. CREATOR hands that constructor to the
 * framework when a parcel is unpacked. Prices are kept as the text the server sent.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 价格信息
 */
public class IOTPriceInfo extends XimaIotDataResponse implements Parcelable {

    /**
     * 价格类型
     */
    @SerializedName("price_type_id")
    private int priceTypeId;
    /**
     * 原价
     */
    @SerializedName("price")
    private String price;
    /**
     * 折扣价
     */
    @SerializedName("discounted_price")
    private String discountedPrice;
    /**
     * The remaining four fields keep their JSON values as raw strings, including the discount
     * flag, so callers compare text rather than a boolean.
     */
    @SerializedName("price_unit")
    private String priceUnit;
    @SerializedName("free_track_ids")
    private String freeTrackIds;
    @SerializedName("platform_vip_price")
    private String platformVipPrice;
    @SerializedName("is_has_platform_vip_discount")
    private String isHasPlatformVipDiscount;

    /**
     * Empty constructor for Gson and for callers that fill fields through setters.
     */
    public IOTPriceInfo() {
    }


    /**
     * The read order must match writeToParcel: priceTypeId, price, discountedPrice, priceUnit,
     * freeTrackIds, platformVipPrice, isHasPlatformVipDiscount. Reordering only one side makes
     * each read land in the wrong field.
     */
    protected IOTPriceInfo(Parcel in) {
        priceTypeId = in.readInt();
        price = in.readString();
        discountedPrice = in.readString();
        priceUnit = in.readString();
        freeTrackIds = in.readString();
        platformVipPrice = in.readString();
        isHasPlatformVipDiscount = in.readString();
    }

    /**
     * Parcel uses this to rebuild instances; newArray only allocates a null-filled array of the
     * requested size.
     */
    public static final Creator<IOTPriceInfo> CREATOR = new Creator<IOTPriceInfo>() {
        @Override
        public IOTPriceInfo createFromParcel(Parcel in) {
            return new IOTPriceInfo(in);
        }

        @Override
        public IOTPriceInfo[] newArray(int size) {
            return new IOTPriceInfo[size];
        }
    };

    public int getPriceTypeId() {
        return priceTypeId;
    }

    public void setPriceTypeId(int priceTypeId) {
        this.priceTypeId = priceTypeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getFreeTrackIds() {
        return freeTrackIds;
    }

    public void setFreeTrackIds(String freeTrackIds) {
        this.freeTrackIds = freeTrackIds;
    }

    public String getPlatformVipPrice() {
        return platformVipPrice;
    }

    public void setPlatformVipPrice(String platformVipPrice) {
        this.platformVipPrice = platformVipPrice;
    }

    public String getIsHasPlatformVipDiscount() {
        return isHasPlatformVipDiscount;
    }

    public void setIsHasPlatformVipDiscount(String isHasPlatformVipDiscount) {
        this.isHasPlatformVipDiscount = isHasPlatformVipDiscount;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor, so any new field must be
        // added to both at the same position.
        dest.writeInt(priceTypeId);
        dest.writeString(price);
        dest.writeString(discountedPrice);
        dest.writeString(priceUnit);
        dest.writeString(freeTrackIds);
        dest.writeString(platformVipPrice);
        dest.writeString(isHasPlatformVipDiscount);
    }
}
