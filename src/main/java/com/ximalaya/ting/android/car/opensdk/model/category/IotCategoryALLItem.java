/*
 * Holds one titled group of categories read by Gson: the title from "show_title" and the entries
 * from "categories". Its base is the XimaIotDataResponse of the opensdk IOT package.
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.IOT.XimaIotDataResponse;

import java.util.List;

public class IotCategoryALLItem extends XimaIotDataResponse {

    @SerializedName("show_title")
    private String title;
    @SerializedName("categories")
    private List<IotCategoryAllSubItem> items;

    public String getTitle() {
        return title;
    }

    public List<IotCategoryAllSubItem> getItems() {
        return items;
    }
}
