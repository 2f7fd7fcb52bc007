/*
 * Order context returned before payment: the items being bought, coupon data, VIP data, and the
 * total, pay and balance amounts as numbers and display strings.
 * IOTPaidCalculateResult.changeIotOrderContext overwrites the total and pay fields after a
 * recalculation. These setters are therefore the path by which a fresh price reaches an existing
 * context.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponPay;

import java.util.List;

/**
 * 订单上下文数据实体
 */
public class IOTOrderContext extends XimaIotDataResponse {

    @SerializedName("order_items")
    private List<IOTOrderItem> orderItemList;

    //优惠券
    @SerializedName("coupon_info")
    private IOTCouponPay couponInfoList;

    //总金额
    @SerializedName("total_amount")
    private float          totalAmount;
    @SerializedName("total_amount_str")
    private String totalAmountStr;
    @SerializedName("pay_amount_str")
    private String payAmountStr;

    /**
     * Returns the same field as getXiBalanceAmountStr; both read the xi_balance_amount_str value.
     */
    public String getXiBalanceAmount() {
        return xiBalanceAmountStr;
    }

    public List<IOTOrderItem> getOrderItemList() {
        return orderItemList;
    }

    /**
     * getCouponInfo and getCouponInfoList return the same object, which is a single IOTCouponPay.
     */
    public IOTCouponPay getCouponInfo() {
        return couponInfoList;
    }


    public String getPayAmountStr() {
        return payAmountStr;
    }

    public String getXiBalanceAmountStr() {
        return xiBalanceAmountStr;
    }

    public void setXiBalanceAmountStr(String xiBalanceAmountStr) {
        this.xiBalanceAmountStr = xiBalanceAmountStr;
    }

    public void setOrderItemList(List<IOTOrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    /**
     * This field is declared after the methods that use it; field position has no effect on Gson's
     * mapping.
     */
    @SerializedName("xi_balance_amount_str")
    private String xiBalanceAmountStr;

    //vip
    @SerializedName("vip_info")
    private IOTPrepareVipInfo vipInfo;

    public String getTotalAmountStr() {
        return totalAmountStr;
    }

    public void setTotalAmountStr(String totalAmountStr) {
        this.totalAmountStr = totalAmountStr;
    }


    public void setPayAmountStr(String payAmountStr) {
        this.payAmountStr = payAmountStr;
    }

    public IOTCouponPay getCouponInfoList() {
        return couponInfoList;
    }

    public void setCouponInfoList(IOTCouponPay couponInfoList) {
        this.couponInfoList = couponInfoList;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public IOTPrepareVipInfo getVipInfo() {
        return vipInfo;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public IOTOrderContext setVipInfo(IOTPrepareVipInfo vipInfo) {
        this.vipInfo = vipInfo;
        return this;
    }
}
