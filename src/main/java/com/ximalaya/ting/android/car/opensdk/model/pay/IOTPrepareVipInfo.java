/*
 * Tells whether a VIP discount applies to a purchase. Gson fills the user's VIP status, whether
 * the content supports VIP, and the discount as text and as a float. Setters return this so calls
 * can be chained, and isUseVip combines the two flags.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.IOT.XimaIotDataResponse;

public class IOTPrepareVipInfo extends XimaIotDataResponse {
    @SerializedName("vip_user")
    private boolean isVipUser;
    /**
     * 当前购买的内容，是否支持vip
     */
    @SerializedName("support_vip")
    private boolean isSupportVip;

    /**
     * 优惠折扣, String 类型。
     */
    @SerializedName("vip_discount_rate_str")
    private String vipDiscountRateStr;

    /**
     * 优惠折扣，小数类型。
     */
    @SerializedName("vip_discount_rate")
    private float vipDiscountRate;

    /**
     * 是否可以使用vip折扣，充当两个元素的与结果
     * @return true：可使用会员折扣; false：不可使用
     */
    public boolean isUseVip() {
        // Both flags must hold: a VIP user buying content without VIP support gets false, and so
        // does a non-VIP user.
        return isSupportVip && isVipUser;
    }

    public IOTPrepareVipInfo setSupportVip(boolean supportVip) {
        isSupportVip = supportVip;
        return this;
    }

    public boolean isVipUser() {
        return isVipUser;
    }

    public IOTPrepareVipInfo setVipUser(boolean vipUser) {
        isVipUser = vipUser;
        return this;
    }

    /**
     * The text and float forms of the rate are separate fields, and no setter keeps them in step.
     */
    public String getVipDiscountRateStr() {
        return vipDiscountRateStr;
    }

    public IOTPrepareVipInfo setVipDiscountRateStr(String vipDiscountRateStr) {
        this.vipDiscountRateStr = vipDiscountRateStr;
        return this;
    }

    public float getVipDiscountRate() {
        return vipDiscountRate;
    }

    public IOTPrepareVipInfo setVipDiscountRate(float vipDiscountRate) {
        this.vipDiscountRate = vipDiscountRate;
        return this;
    }
}
