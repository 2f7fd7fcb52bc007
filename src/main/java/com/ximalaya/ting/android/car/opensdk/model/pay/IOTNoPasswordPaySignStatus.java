/*
 * Single-field Gson response reporting whether password-free payment is signed; the flag arrives
 * as a String, not a boolean.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTNoPasswordPaySignStatus extends XimaIotDataResponse {

    @SerializedName("is_signed")
    public String isSigned;
}
