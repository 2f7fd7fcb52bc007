/*
 * Adds id, title and cover, filled by Gson, to the fields of XimaIotDataResponse; with no setters,
 * they come only from parsing.
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A one-key-listen column of the category page.
 */
public class IotCategoryOneKey extends XimaIotDataResponse {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("cover")
    private String cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
