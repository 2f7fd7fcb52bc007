/*
 * One page of radio entries as Gson reads it. The return code and paging fields (page id, page
 * size, max page id and total count) sit beside the list, and the class has getters only.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseDataTransfer;

import java.util.List;

public class RadioXList extends BaseDataTransfer {

    @SerializedName("ret")
    private int mRet;
    @SerializedName("maxPageId")
    private int mMaxPageId;
    @SerializedName("totalCount")
    private int mTotalCount;
    @SerializedName("pageId")
    private int mPageId;
    @SerializedName("pageSize")
    private int mPageSize;
    /**
     * Stays null when the JSON has no "list" key, because Gson does not substitute an empty list.
     */
    @SerializedName("list")
    private List<RadioX> mRadioList;

    public int getRet() {
        return mRet;
    }

    public int getMaxPageId() {
        return mMaxPageId;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getPageId() {
        return mPageId;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public List<RadioX> getRadioList() {
        return mRadioList;
    }
}
