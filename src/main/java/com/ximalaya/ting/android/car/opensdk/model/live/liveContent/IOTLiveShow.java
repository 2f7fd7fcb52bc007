/*
 * Holds a deprecated live-room record that Gson fills from JSON keys such as chat_id, cover and
 * room_id, with a plain getter and setter for each of its six fields and no other behaviour.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.liveContent;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: IOT电台
 */
@Deprecated
public class IOTLiveShow {

    @SerializedName("chat_id")
    private long mChatId;
    /**
     * Unlike IOTLive, there is a single cover URL read only from the cover key, with no size
     * variants.
     */
    @SerializedName("cover")
    private String mCoverUrl;
    @SerializedName("nickname")
    private String mNickName;
    @SerializedName("name")
    private String mName;
    @SerializedName("room_id")
    private long mRoomId;
    /**
     * Raw status code, stored without checking against any set of values.
     */
    @SerializedName("status")
    private int mStatus;

    public void setChatId(long chatId) {
        this.mChatId = chatId;
    }

    public long getChatId() {
        return mChatId;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setRoomId(long roomId) {
        this.mRoomId = roomId;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
