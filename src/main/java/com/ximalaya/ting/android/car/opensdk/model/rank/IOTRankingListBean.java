/*
 * Holds one ranking-list entry as Gson reads it from JSON. Each field is filled from the
 * snake_case key in its SerializedName, and plain getters and setters expose the values with no
 * checks or conversion.
 */
package com.ximalaya.ting.android.car.opensdk.model.rank;

import com.google.gson.annotations.SerializedName;

public class IOTRankingListBean{

    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("display_name")
    private String displayName;
    /**
     * This field is typed Object, so with Gson's default adapters the value keeps the shape of the
     * JSON that arrives: a string stays a String, a number becomes a Double, and an object or
     * array becomes a map or a list. Callers must check the type before using it.
     */
    @SerializedName("name")
    private Object name;
    @SerializedName("rank_cluster_id")
    private int rankClusterId;
    @SerializedName("ranking_list_id")
    private int rankingListId;
    @SerializedName("ranking_rule")
    private String rankingRule;


    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getRankClusterId() {
        return rankClusterId;
    }

    public void setRankClusterId(int rankClusterId) {
        this.rankClusterId = rankClusterId;
    }

    public int getRankingListId() {
        return rankingListId;
    }

    public void setRankingListId(int rankingListId) {
        this.rankingListId = rankingListId;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRankingRule() {
        return rankingRule;
    }

    public void setRankingRule(String rankingRule) {
        this.rankingRule = rankingRule;
    }
}
