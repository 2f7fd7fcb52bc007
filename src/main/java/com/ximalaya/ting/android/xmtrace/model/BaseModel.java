/*
 * Base for the config and event models: a view id plus a list of key-property string maps, mapped
 * by Gson annotations.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class BaseModel {
    @Expose
    public String viewId;
    @SerializedName("keyProperties")
    public List<Map<String,String>> keyProperties;


}
