/*
 * Gson bean holding one keyword string; it is null when the JSON lacks it.
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.google.gson.annotations.SerializedName;

/**
 * A suggested search word.
 */
public class IOTKeywordsBean {
    @SerializedName("keyword")
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
