/*
 * Gson bean of a live category: an int id and a name, read-only after parsing.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.liveContent;

import com.google.gson.annotations.SerializedName;

/**
 * A live category.
 */
public class IOTCategoryVo {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
