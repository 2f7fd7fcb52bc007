/*
 * Search suggestion payload read by Gson, where keyword_total_count becomes an int and keywords a
 * list of IOTKeywordsBean. The count is stored as sent and not taken from the list size, and a
 * missing keywords key leaves the list null.
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索返回结果
 */
public class IOTSearchSuggest {

    @SerializedName("keyword_total_count")
    private int keywordTotalCount;

    @SerializedName("keywords")
    private List<IOTKeywordsBean> keywords;

    public int getKeywordTotalCount() {
        return keywordTotalCount;
    }

    public void setKeywordTotalCount(int keywordTotalCount) {
        this.keywordTotalCount = keywordTotalCount;
    }


    public List<IOTKeywordsBean> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<IOTKeywordsBean> keywords) {
        this.keywords = keywords;
    }


}
