/*
 * Summary of one order: its number, status and server timestamps, plus a local createTime that
 * decides whether the order has gone stale.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTPaidOrderResult extends XimaIotDataResponse {
    /**
     * 喜马订单号
     */
    @SerializedName("xima_order_no")
    private String ximaOrderNo;
    /**
     * 喜马订单状态
     */
    @SerializedName("xima_order_status")
    private int    ximaOrderStatus;
    /**
     * 创建时间
     */
    @SerializedName("xima_order_created_at")
    private long   ximaOrderCreatedAt;
    /**
     * 订单更新时间
     */
    @SerializedName("xima_order_updated_at")
    private long   ximaOrderUpdatedAt;

    /**
     * Local clock time in milliseconds, not taken from the server; it carries no SerializedName
     * annotation.
     */
    private long createTime;

    /**
     * Stamps createTime with the current time, so the expiry window starts when this object is
     * built, not at the server's creation time.
     */
    public IOTPaidOrderResult(String ximaOrderNo, int ximaOrderStatus, long ximaOrderCreatedAt, long ximaOrderUpdatedAt) {
        this.ximaOrderNo = ximaOrderNo;
        this.ximaOrderStatus = ximaOrderStatus;
        this.ximaOrderCreatedAt = ximaOrderCreatedAt;
        this.ximaOrderUpdatedAt = ximaOrderUpdatedAt;
        createTime = System.currentTimeMillis();
    }

    /**
     * 订单是否过时
     */
    public boolean isExpire() {
        // Expires once at least 25 * 60 * 1000 = 1,500,000 ms, which is 25 minutes, have passed.
        // For example, built at time 0 and checked at 1,500,000 it returns true, while at
        // 1,499,999 it returns false.
        return System.currentTimeMillis() - createTime >= 25 * 60 * 1000;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Lets a caller move the expiry baseline, such as restoring a saved time; returns this for
     * chaining.
     */
    public IOTPaidOrderResult setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }


    public String getXimaOrderNo() {
        return ximaOrderNo;
    }


    public int getXimaOrderStatus() {
        return ximaOrderStatus;
    }


    public long getXimaOrderCreatedAt() {
        return ximaOrderCreatedAt;
    }


    public long getXimaOrderUpdatedAt() {
        return ximaOrderUpdatedAt;
    }

}
