/*
 * Groups a named list of boutique categories. Gson fills the list from "sub_categories", and fills
 * name from the JSON key "name" because that field has no annotation.
 */
package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IOTAggCategory {

    @SerializedName("sub_categories")
    private List<IOTBoutiqueCategory> mCategories;
    private String name;

    public List<IOTBoutiqueCategory> getCategories() {
        return mCategories;
    }

    public void setCategories(List<IOTBoutiqueCategory> categories) {
        mCategories = categories;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
