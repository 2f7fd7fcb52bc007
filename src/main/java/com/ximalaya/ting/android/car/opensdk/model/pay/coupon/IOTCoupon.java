/*
 * One page of a coupon listing. Gson fills the paging numbers (total count, page count, current
 * page, page size, start and end rows) and the coupon items. Only getters are offered. The object
 * can cross component boundaries as a Parcelable: the six ints go first in a fixed order, then the
 * item list.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * 优惠券
 */
public class IOTCoupon extends XimaIotDataResponse implements Parcelable {

    /**
     * 总数
     */
    @SerializedName("total")
    private int total;
    /**
     * 总页数
     */
    @SerializedName("pages")
    private int pages;
    /**
     * 开始行号
     */
    @SerializedName("start_row")
    private int startRow;
    /**
     * 当前页码
     */
    @SerializedName("page_num")
    private int pageNum;
    /**
     * 结束行号
     */
    @SerializedName("end_row")
    private int endRow;
    /**
     * 每页数量
     */
    @SerializedName("page_size")
    private int pageSize;
    /**
     * 优惠券列表
     */
    @SerializedName("items")
    private List<IOTCouponInfo> items;

    public int getTotal() {
        return total;
    }

    public int getPages() {
        return pages;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getEndRow() {
        return endRow;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<IOTCouponInfo> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these six ints must match the Parcel constructor; the items go last, and
        // each is written by IOTCouponInfo's own writeToParcel.
        dest.writeInt(this.total);
        dest.writeInt(this.pages);
        dest.writeInt(this.startRow);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.endRow);
        dest.writeInt(this.pageSize);
        dest.writeTypedList(this.items);
    }

    /**
     * Empty constructor for Gson.
     */
    public IOTCoupon() {
    }

    /**
     * Reads in the write order; createTypedArrayList rebuilds each coupon through
     * IOTCouponInfo.CREATOR, so a change to that class's parcel format changes this one too.
     */
    protected IOTCoupon(Parcel in) {
        this.total = in.readInt();
        this.pages = in.readInt();
        this.startRow = in.readInt();
        this.pageNum = in.readInt();
        this.endRow = in.readInt();
        this.pageSize = in.readInt();
        this.items = in.createTypedArrayList(IOTCouponInfo.CREATOR);
    }

    /**
     * Lets Parcel rebuild instances through the Parcel constructor.
     */
    public static final Creator<IOTCoupon> CREATOR = new Creator<IOTCoupon>() {
        @Override
        public IOTCoupon createFromParcel(Parcel source) {
            return new IOTCoupon(source);
        }

        @Override
        public IOTCoupon[] newArray(int size) {
            return new IOTCoupon[size];
        }
    };
}
