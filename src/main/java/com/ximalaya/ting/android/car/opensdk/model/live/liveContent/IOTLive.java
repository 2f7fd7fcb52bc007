/*
 * Holds one live-broadcast listing as Gson reads it from server JSON, exposed through plain
 * getters and setters with no logic of its own. Several fields accept either of two JSON keys
 * through SerializedName alternates, so one class can read payloads that name the same value
 * differently.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.liveContent;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: IOT直播模型
 */
public class IOTLive {
    /** 直播已结束  **/
    public static final int STATUS_LIVE_HAS_END = 1;
    /** 直播中  **/
    public static final int STATUS_LIVE_PLAYING = 9;
    /** 未开始  **/
    public static final int STATUS_LIVE_NOT_START = 5;

    @SerializedName("name")
    private String mName;
    @SerializedName("category_name")
    private String mCategoryName;
    /**
     * Filled from cover_large or, when that key is absent, from cover; if a payload carries both,
     * the value Gson reads last wins, and on output only cover_large is written.
     */
    @SerializedName(value = "cover_large", alternate = {"cover"})
    private String mCoverLarge;
    @SerializedName("cover_middle")
    private String mCoverMiddle;
    @SerializedName("cover_small")
    private String mCoverSmall;
    /**
     * Takes online_count or play_count into one field, so callers cannot tell which key the count
     * came from.
     */
    @SerializedName(value = "online_count", alternate = {"play_count"})
    private long mPlayCount;
    /**
     * Raw status code; the STATUS_ constants give 1 for ended, 5 for not started and 9 for live,
     * so the numbers do not rise with the lifecycle and must be matched exactly.
     */
    @SerializedName("status")
    private int mStatus;
    /**
     * Has no SerializedName and no accessors, so callers read and write this public field
     * directly.
     */
    public long mCategoryType;
    private boolean mIsTop;

    /**
     * Taken from id or live_record_id, whichever the payload supplies.
     */
    @SerializedName(value = "id", alternate = {"live_record_id"})
    private long mLiveId;
    @SerializedName("category_id")
    private long mCategoryId;
    @SerializedName("room_id")
    private long mRoomId;
    @SerializedName("nickname")
    private String mNickName;
    @SerializedName("uid")
    private long mUid;

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setCategoryId(long categoryId) {
        this.mCategoryId = categoryId;
    }

    public long getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCoverLarge(String coverLarge) {
        this.mCoverLarge = coverLarge;
    }

    public String getCoverLarge() {
        return mCoverLarge;
    }

    public void setCoverMiddle(String coverMiddle) {
        this.mCoverMiddle = coverMiddle;
    }

    public String getCoverMiddle() {
        return mCoverMiddle;
    }

    public void setCoverSmall(String coverSmall) {
        this.mCoverSmall = coverSmall;
    }

    public String getCoverSmall() {
        return mCoverSmall;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setRoomId(long roomId) {
        this.mRoomId = roomId;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public void setLiveId(long liveId) {
        this.mLiveId = liveId;
    }

    public long getLiveId() {
        return mLiveId;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }

    public long getUid() {
        return mUid;
    }

    public void setPlayCount(long playCount) {
        this.mPlayCount = playCount;
    }

    public long getPlayCount() {
        return mPlayCount;
    }

    public void setIsTop(boolean isTop) {
        this.mIsTop = isTop;
    }

    public boolean getIsTop() {
        return mIsTop;
    }
}
