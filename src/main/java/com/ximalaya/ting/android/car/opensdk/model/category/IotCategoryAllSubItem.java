/*
 * One category entry of the list in IotCategoryALLItem. Gson reads id from "category_id" and title
 * from "show_title"; only getters are exposed.
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.IOT.XimaIotDataResponse;

public class IotCategoryAllSubItem extends XimaIotDataResponse {

    @SerializedName("category_id")
    private int id;
    @SerializedName("show_title")
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
