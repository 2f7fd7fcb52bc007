/*
 * One quick-buy choice within IOTTrackQuickBuyVo: a description, the total price as a float and as
 * display text, a description of the tracks it covers, and those tracks' ids. Every setter stores
 * its argument and returns this, so several values can be set in one chained call.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.IOT.XimaIotDataResponse;

import java.util.List;

public class QuickTrackBuyItemVo extends XimaIotDataResponse {
    @SerializedName("description")
    private String description;
    /**
     * The float and string totals are independent fields; setting one does not update the other.
     */
    @SerializedName("total_amount")
    private float totalAmount;
    @SerializedName("total_amount_str")
    private String totalAmountStr;
    /**
     * 快速购买的音频的描述
     */
    @SerializedName("quick_buy_track_ids_description")
    private String quickBuyTrackIdsDescription;

    /**
     * The ids are boxed Long values parsed from the JSON array; the list is held by reference and
     * is null if the key is missing.
     */
    @SerializedName("track_ids")
    private List<Long> trackIds;

    public String getDescription() {
        return description;
    }

    public QuickTrackBuyItemVo setDescription(String description) {
        this.description = description;
        return this;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public QuickTrackBuyItemVo setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    public String getTotalAmountStr() {
        return totalAmountStr;
    }

    public QuickTrackBuyItemVo setTotalAmountStr(String totalAmountStr) {
        this.totalAmountStr = totalAmountStr;
        return this;
    }

    public String getQuickBuyTrackIdsDescription() {
        return quickBuyTrackIdsDescription;
    }

    public QuickTrackBuyItemVo setQuickBuyTrackIdsDescription(String quickBuyTrackIdsDescription) {
        this.quickBuyTrackIdsDescription = quickBuyTrackIdsDescription;
        return this;
    }

    public List<Long> getTrackIds() {
        return trackIds;
    }

    public QuickTrackBuyItemVo setTrackIds(List<Long> trackIds) {
        this.trackIds = trackIds;
        return this;
    }
}
