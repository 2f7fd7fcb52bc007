/*
 * Read-only result of an order-and-pay call: Gson fills the amount and the unified order number,
 * and the class offers only getters, so nothing here changes them after parsing.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 下单并支付接口的结果类.
 */
public class IOTPlaceOrderAndMakePaymentResult extends XimaIotDataResponse {
    /**
     * 支付金额
     */
    @SerializedName("amount")
    private String amount;
    /**
     * 交易单号
     */
    @SerializedName("unifiedOrderNo")
    private String unifiedOrderNo;

    /**
     * The amount stays the String the server sent, so any arithmetic needs parsing first.
     */
    public String getAmount() {
        return amount;
    }

    public String getUnifiedOrderNo() {
        return unifiedOrderNo;
    }
}
