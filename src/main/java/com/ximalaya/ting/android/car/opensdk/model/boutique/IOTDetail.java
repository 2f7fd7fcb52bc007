/*
 * Holds the three tab sections Gson reads from one JSON object. vip_tab and category_tab share the
 * IOTVipTab shape, while all_category_tab uses IOTBoutiqueCategoryTab. Any key missing from the
 * JSON leaves its field null.
 */
package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.google.gson.annotations.SerializedName;

public class IOTDetail {

    @SerializedName("vip_tab")
    private IOTVipTab vipTab;
    @SerializedName("category_tab")
    private IOTVipTab categoryTab;
    @SerializedName(value = "all_category_tab")
    private IOTBoutiqueCategoryTab allCategoryTab;

    public IOTVipTab getVipTab() {
        return vipTab;
    }

    public void setVipTab(IOTVipTab vipTab) {
        this.vipTab = vipTab;
    }

    public IOTVipTab getCategoryTab() {
        return categoryTab;
    }

    public void setCategoryTab(IOTVipTab categoryTab) {
        this.categoryTab = categoryTab;
    }

    public IOTBoutiqueCategoryTab getAllCategoryTab() {
        return allCategoryTab;
    }

    public void setAllCategoryTab(IOTBoutiqueCategoryTab allCategoryTab) {
        this.allCategoryTab = allCategoryTab;
    }
}
