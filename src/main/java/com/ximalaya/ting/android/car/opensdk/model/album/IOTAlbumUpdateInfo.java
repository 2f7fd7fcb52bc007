/*
 * Holds the JSON result of an unread-update query: a count of changed albums and their ids. Gson
 * fills the two fields through the keys given, and the accessors set and return them unchanged.
 */
package com.ximalaya.ting.android.car.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IOTAlbumUpdateInfo {
    //获取自上次的更新数量
    @SerializedName("unread_album_count")
    private int mUnread_album_count;
    // 获取自上次的变化专辑数
    @SerializedName("unread_album_ids")
    private List<Long> mUnread_album_ids;

    public void setUnread_album_count(int unread_album_count) {
        mUnread_album_count = unread_album_count;
    }

    public int getUnread_album_count() {
        return mUnread_album_count;
    }

    public void setUnread_album_ids(List<Long> unread_album_ids) {
        mUnread_album_ids = unread_album_ids;
    }

    public List<Long> getUnread_album_ids() {
        return mUnread_album_ids;
    }
}
