/*
 * Gson bean grouping search results by module: a type string and the list of result sections under
 * "data".
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A module of the search results.
 */
public class IOTModuleListBean {
    /** "top" or "docs". */
    @SerializedName("module_type")
    private String moduleType;
    /**
     * Null, not an empty list, when the JSON has no data array.
     */
    @SerializedName("data")
    private List<IOTSearchDataBean> data;

    public String getModuleType() {
        return moduleType;
    }

    public List<IOTSearchDataBean> getData() {
        return data;
    }
}
