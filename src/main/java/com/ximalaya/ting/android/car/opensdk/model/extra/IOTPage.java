/*
 * Gson fills this generic page holder, with T set by the type the caller asks for. Setters let
 * client code build or rewrite a page, for example to change its offset or items before passing it
 * on, while sort can only come from parsing. params starts as an empty map, so getParams is
 * non-null on a new page unless setParams(null) is called.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * One page of a list from the IoT API: {"items": [...], "total": n, "offset": n, "limit": n, "sort": "asc"|"desc"}.
 */
public class IOTPage<T> {
    @SerializedName("items")
    private List<T> items;
    @SerializedName("total")
    private int total;
    @SerializedName("offset")
    private int offset;
    @SerializedName("limit")
    private int limit;
    @SerializedName("sort")
    private String sort;
    /** Set by the client (paging info for the player), not sent by the server. */
    private Map<String, String> params = new java.util.HashMap<>();

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Returns the map itself, not a copy, so entries a caller puts in it are seen by every later
     * reader of the page.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
