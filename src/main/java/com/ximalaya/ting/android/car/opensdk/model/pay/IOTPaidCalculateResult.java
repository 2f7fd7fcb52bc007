/*
 * Result of a price recalculation, holding the total amount and its display string plus the
 * payable amount string.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.IOT.XimaIotDataResponse;

public class IOTPaidCalculateResult extends XimaIotDataResponse {
    /**
     * 总金额
     */
    @SerializedName("total_amount")
    private float totalAmount;
    /**
     * 总金额显示字符串
     */
    @SerializedName("total_amount_str")
    private String totalAmountStr;
    /**
     * 需要支付金额显示字符串
     */
    @SerializedName("pay_amount_str")
    private String payAmountStr;

    /**
     * Copies the total amount, its display string and the payable string into the given context,
     * replacing the earlier values. The context is dereferenced, so it must not be null. Its other
     * fields, such as the items and coupon, stay untouched.
     */
    public void changeIotOrderContext(
            IOTOrderContext iotOrderContext) {
        iotOrderContext.setTotalAmount(totalAmount);
        iotOrderContext.setTotalAmountStr(totalAmountStr);
        iotOrderContext.setPayAmountStr(payAmountStr);
    }
}
