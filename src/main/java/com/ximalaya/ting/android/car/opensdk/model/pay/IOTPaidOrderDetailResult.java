/*
 * Detailed view of one order as returned by the server: order number, status, timestamps, user
 * ids, amount, client OS, payment content, channel and coupon. isPaid and isCancelled interpret
 * the numeric status so callers need not compare raw codes. Gson fills the fields, and the setters
 * let a caller fill or adjust an instance directly. The channel accepts either pay_channel or
 * payChannel as its JSON key.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.math.BigDecimal;

public class IOTPaidOrderDetailResult extends XimaIotDataResponse {
    /**
     * Only status 2 counts as paid; any other value reports false, including the default 0 when
     * the key is missing. For example, status 3 gives isPaid false and isCancelled true.
     */
    public boolean isPaid() {
        return ximaOrderStatus == 2;
    }

    /**
     * Only status 3 counts as cancelled, so an order can be neither paid nor cancelled, for
     * instance with status 0.
     */
    public boolean isCancelled() {
        return ximaOrderStatus == 3;
    }

    /**
     * 喜马订单号
     */
    @SerializedName("xima_order_no")
    private String ximaOrderNo;
    /**
     * 喜马订单状态: 2-已支付, 3-已取消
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
     * 用户ID
     */
    @SerializedName("uid")
    private long   uid;
    /**
     * 用户第三方ID
     */
    @SerializedName("third_uid")
    private String thirdUid;
    /**
     * 订单金额
     */
    @SerializedName("order_amount")
    private BigDecimal orderAmount;
    /**
     * 客户端的系统类型
     */
    @SerializedName("client_os_type")
    private int        clientOsType;
    /**
     * 订单支付内容描述
     */
    @SerializedName("pay_content")
    private String     payContent;
    /**
     * 支付方式
     */
    @SerializedName(value = "pay_channel", alternate = "payChannel")
    private int        payChannel;
    /**
     * 优惠券ID
     */
    @SerializedName("coupon_id")
    private String     couponId;


    public String getXimaOrderNo() {
        return ximaOrderNo;
    }

    public void setXimaOrderNo(String ximaOrderNo) {
        this.ximaOrderNo = ximaOrderNo;
    }

    public int getXimaOrderStatus() {
        return ximaOrderStatus;
    }

    public void setXimaOrderStatus(int ximaOrderStatus) {
        this.ximaOrderStatus = ximaOrderStatus;
    }

    /**
     * The created and updated times are raw long values exactly as received; no unit conversion
     * happens here.
     */
    public long getXimaOrderCreatedAt() {
        return ximaOrderCreatedAt;
    }

    public void setXimaOrderCreatedAt(long ximaOrderCreatedAt) {
        this.ximaOrderCreatedAt = ximaOrderCreatedAt;
    }

    public long getXimaOrderUpdatedAt() {
        return ximaOrderUpdatedAt;
    }

    public void setXimaOrderUpdatedAt(long ximaOrderUpdatedAt) {
        this.ximaOrderUpdatedAt = ximaOrderUpdatedAt;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    /**
     * Held as a BigDecimal so the amount stays exact; it is null when the key is missing.
     */
    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getClientOsType() {
        return clientOsType;
    }

    public void setClientOsType(int clientOsType) {
        this.clientOsType = clientOsType;
    }

    public String getPayContent() {
        return payContent;
    }

    public void setPayContent(String payContent) {
        this.payContent = payContent;
    }

    /**
     * The annotation's alternate name lets either pay_channel or payChannel fill this value.
     */
    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * The coupon id is a String here, whereas PaymentInfo in IOTAlbumPresaleInfoV2 holds coupon_id
     * as a long.
     */
    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
