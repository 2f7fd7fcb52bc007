/*
 * A read-only tab that Gson fills from snake_case keys; a key missing from the response leaves 0
 * or null. A tab_type outside the listed values is stored as it is.
 */
package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.google.gson.annotations.SerializedName;

/**
 * A tab of the boutique page.
 */
public class IOTBoutiqueTab {
    @SerializedName("tab_id")
    private int id;
    @SerializedName("tab_name")
    private String name;
    /** 1 VIP, 2 category, 3 all categories. */
    @SerializedName("tab_type")
    private int type;
    @SerializedName("category_id")
    private int categoryId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
