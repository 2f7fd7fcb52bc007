/*
 * Outer Gson response for an order request, holding the order context and a tip text to show with
 * the purchase; its values are read through getters only.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTOrderContextWrapper extends XimaIotDataResponse {

    /**
     * 认购数据中的提示信息
     */
    @SerializedName("buy_tips")
    private String buyTips;

    /**
     * 订单上下文数据实体
     */
    @SerializedName("order_context")
    private IOTOrderContext orderContext;

    public IOTOrderContext getOrderContext() {
        return orderContext;
    }

    public String getBuyTips() {
        return buyTips;
    }


}
