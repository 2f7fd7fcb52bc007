/*
 * Quick-buy options for tracks: Gson fills an account balance, its display text and a list of
 * purchase items, each a QuickTrackBuyItemVo. Setters return this for chaining.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.IOT.XimaIotDataResponse;

import java.util.List;

public class IOTTrackQuickBuyVo extends XimaIotDataResponse {
    @SerializedName("balance_amount")
    private float balanceAmount;
    @SerializedName("balance_amount_str")
    private String balanceAmountStr;
    /**
     * The list is stored and returned by reference, so changes made through the getter's result
     * alter this object; it stays null when the JSON lacks the key.
     */
    @SerializedName("quick_track_buy_item_vos")
    private List<QuickTrackBuyItemVo> quickTrackBuyItemVos;

    public String getBalanceAmountStr() {
        return balanceAmountStr;
    }

    public IOTTrackQuickBuyVo setBalanceAmountStr(String balanceAmountStr) {
        this.balanceAmountStr = balanceAmountStr;
        return this;
    }

    public List<QuickTrackBuyItemVo> getQuickTrackBuyItemVos() {
        return quickTrackBuyItemVos;
    }

    public IOTTrackQuickBuyVo setQuickTrackBuyItemVos(List<QuickTrackBuyItemVo> quickTrackBuyItemVos) {
        this.quickTrackBuyItemVos = quickTrackBuyItemVos;
        return this;
    }
}
