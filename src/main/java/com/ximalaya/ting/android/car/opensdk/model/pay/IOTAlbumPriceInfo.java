/*
 * Gson response holding an album's combined price type string and a list of per-type price
 * details, exposed through plain getters and setters.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

public class IOTAlbumPriceInfo extends XimaIotDataResponse {


    @SerializedName("composed_price_type")
    private String                 composedPriceType;
    /**
     * Gson leaves a field at its default when its key is absent, so this list can be null.
     */
    @SerializedName("price_type_detail")
    private List<IOTPriceTypeDetail> priceTypeDetail;

    public String getComposedPriceType() {
        return composedPriceType;
    }

    public void setComposedPriceType(String composedPriceType) {
        this.composedPriceType = composedPriceType;
    }

    public List<IOTPriceTypeDetail> getPriceTypeDetail() {
        return priceTypeDetail;
    }

    public void setPriceTypeDetail(List<IOTPriceTypeDetail> priceTypeDetail) {
        this.priceTypeDetail = priceTypeDetail;
    }
}
