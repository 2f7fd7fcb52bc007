/*
 * Gson fills the group list from agg_categories. The field stays null when the key is missing, so
 * callers must check before iterating.
 */
package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The boutique "all categories" tab: category groups.
 */
public class IOTBoutiqueCategoryTab {
    @SerializedName("agg_categories")
    private List<IOTAggCategory> aggCategories;

    public List<IOTAggCategory> getAggCategories() {
        return aggCategories;
    }
}
