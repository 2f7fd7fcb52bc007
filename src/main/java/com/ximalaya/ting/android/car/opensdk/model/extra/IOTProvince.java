/*
 * Holds a city and its province as Gson reads them from the server's JSON, alongside whatever
 * XimaIotDataResponse holds; there are only getters.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The city the server locates the device in, with its province.
 */
public class IOTProvince extends XimaIotDataResponse {
    /**
     * Stays 0 when the JSON has no province_code.
     */
    @SerializedName("province_code")
    private long provinceCode;
    @SerializedName("code")
    private int code;
    @SerializedName("name")
    private String name;

    public long getProvinceCode() {
        return provinceCode;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
