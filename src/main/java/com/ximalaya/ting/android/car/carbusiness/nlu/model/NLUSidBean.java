/*
 * The id is set only in the constructor and, lacking a getter, is read only through serialization.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

/**
 * The session sent with a text query, as JSON {"sid": ...}.
 */
public class NLUSidBean {
    @SerializedName("sid")
    private String sid;

    public NLUSidBean(String sid) {
        this.sid = sid;
    }
}
