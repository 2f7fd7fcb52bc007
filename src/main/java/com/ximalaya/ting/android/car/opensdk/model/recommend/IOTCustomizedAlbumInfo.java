/*
 * Wraps a page of full album records read from JSON, adding total, offset and limit counts to
 * whatever the base response class carries. Gson fills these fields from their keys, and the
 * accessors pass the values through unchanged.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

public class IOTCustomizedAlbumInfo extends XimaIotDataResponse{
    @SerializedName("total")
    private int mTotal;
    @SerializedName("offset")
    private int mOffset;
    @SerializedName( "limit")
    private int mLimit;
    /**
     * Nothing here checks that the list's size matches limit or that offset plus size stays within
     * total. An absent items key leaves the list null.
     */
    @SerializedName("items")
    private List<IOTAlbumFull> mIOTAlbumFulls;

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setIOTAlbumFulls(List<IOTAlbumFull> IOTAlbumFulls) {
        this.mIOTAlbumFulls = IOTAlbumFulls;
    }

    public List<IOTAlbumFull> getIOTAlbumFulls() {
        return mIOTAlbumFulls;
    }

}
