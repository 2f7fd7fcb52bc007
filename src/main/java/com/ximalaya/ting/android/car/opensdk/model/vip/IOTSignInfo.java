/*
 * Wraps the single is_signed flag that Gson reads from the sign_info object of IOTVipStatus, kept
 * as the string "0" or "1".
 */
package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 签约信息对象
 */
public class IOTSignInfo extends XimaIotDataResponse {

    // 是否签约 0 否 1是
    @SerializedName("is_signed")
    private String isSigned;

    public String getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(String isSigned) {
        this.isSigned = isSigned;
    }
}
