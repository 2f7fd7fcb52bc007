/*
 * Result of placing an order and fetching cashier parameters for a payment SDK; Gson fills the
 * order number and the cashier info string from the response JSON.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 下单，并获取支付sdk的收银台参数结果
 */
public class IOTPlaceOrderAndGetCashierInfoResult extends XimaIotDataResponse {
    @SerializedName(value = "xima_order_no")
    private String ximaOrderNo;
    // 键名为 cashier_info，也接受 cashierInfo
    @SerializedName(value = "cashier_info", alternate = "cashierInfo")
    private String cashierInfo;

}
