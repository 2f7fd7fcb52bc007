/*
 * Page of orders from the server, wrapping a list of IOTPaidOrderResult entries under the
 * paid_orders key; the list is null if that key is absent.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

public class IOTPaidOrderPageResult extends XimaIotDataResponse {
    /**
     * 订单数据列表
     */
    @SerializedName("paid_orders")
    private List<IOTPaidOrderResult> paidOrders;

    public List<IOTPaidOrderResult> getPaidOrders() {
        return paidOrders;
    }

    public void setPaidOrders(List<IOTPaidOrderResult> paidOrders) {
        this.paidOrders = paidOrders;
    }
}
