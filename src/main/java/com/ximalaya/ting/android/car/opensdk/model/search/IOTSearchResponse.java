/*
 * Gson-parsed search response whose module_list key fills a list of IOTModuleListBean; the list
 * stays null when the key is missing.
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索结果
 */
public class IOTSearchResponse {

    @SerializedName("module_list")
    private List<IOTModuleListBean> moduleList;

    public List<IOTModuleListBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<IOTModuleListBean> moduleList) {
        this.moduleList = moduleList;
    }

}
