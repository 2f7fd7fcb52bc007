/*
 * Describes one category tab read by Gson: title from "show_title", type from "tab_type" and id
 * from "category_id".
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IotCategoryTag extends XimaIotDataResponse {

    /**
     * Three named type values that sit beside the type field; nothing in this class compares type
     * against them.
     */
    public static final int ONE_KEY_TYPE = 1;
    public static final int CATEGORY_TYPE = 2;
    public static final int ALL_TYPE = 3;

    @SerializedName("show_title")
    private String title;
    @SerializedName("tab_type")
    private int type;
    @SerializedName("category_id")
    private int id;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
