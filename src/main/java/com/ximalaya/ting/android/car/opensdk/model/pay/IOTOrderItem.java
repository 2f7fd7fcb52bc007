/*
 * One line of an order as parsed by Gson: item and product ids, name, cover image, quantity and
 * unit price. It has getters only, so its values come from deserialisation. The unit price stays
 * the String received and is not parsed into a number here.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTOrderItem extends XimaIotDataResponse {


    @SerializedName("item_id")
    private long   itemId;
    @SerializedName("spu_id")
    private long   spuId;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("unit_price")
    private String unitPrice;
    @SerializedName("quantity")
    private int    quantity;

    public String getUnitPrice() {
        return unitPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    @SerializedName("name")
    private String name;

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public long getSpuId() {
        return spuId;
    }
}
