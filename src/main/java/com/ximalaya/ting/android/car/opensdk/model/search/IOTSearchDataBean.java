/*
 * Gson bean for one typed section of search results: its type, title and items. Unlike the other
 * beans it has setters, so a section can also be built or changed in code.
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the search results ("album", "track", "user", "live", "liveRoom" ...).
 */
public class IOTSearchDataBean {
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private List<IOTSearchItem> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<IOTSearchItem> getItems() {
        return items;
    }

    /**
     * Keeps the given list itself, so later changes to that list show through getItems.
     */
    public void setItems(List<IOTSearchItem> items) {
        this.items = items;
    }
}
