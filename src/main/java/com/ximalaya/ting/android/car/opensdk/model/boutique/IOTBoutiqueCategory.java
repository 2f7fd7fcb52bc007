/*
 * Gson fills id and name from the keys of the same names. With no setters, values come only from
 * parsing; a missing key leaves 0 or null.
 */
package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.google.gson.annotations.SerializedName;

/**
 * A category in the boutique "all categories" tab.
 */
public class IOTBoutiqueCategory {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
