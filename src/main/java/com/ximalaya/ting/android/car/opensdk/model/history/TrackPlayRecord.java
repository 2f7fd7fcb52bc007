/*
 * Holds one track's play progress as it sits inside IOTSinglePlayRecord; unlike the other models
 * here it does not extend XimaIotDataResponse. Gson fills it from snake_case keys, and the setters
 * store values without any checks.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import com.google.gson.annotations.SerializedName;

public class TrackPlayRecord {

    /**
     * 声音id
     */
    @SerializedName("track_id")
    private long mTrackId;

    /**
     * 声音的总时长(单位：秒)
     */
    @SerializedName("duration")
    private double mDuration;

    /**
     * 收听时长(单位:秒)
     */
    @SerializedName("played_secs")
    private double mPlayedSecs;

    /**
     * 开始收听时间, Java Long类型的毫秒时间戳
     */
    @SerializedName("started_at")
    private long mStartedAt;

    /**
     * 播放方式（1列表循环 2单曲循环 3顺序播放 4随机播放
     */
    @SerializedName("play_type")
    private int mPlayType;

    /**
     * 结束收听时间, Java Long类型的毫秒时间戳
     */
    @SerializedName("ended_at")
    private long mEndedAt;

    /**
     * 播放的总时长(单位:秒)
     */
    @SerializedName("track_duration")
    private int mTrackDuration;

    public void setTrackId(long trackId) {
        mTrackId = trackId;
    }

    public long getTrackId() {
        return mTrackId;
    }

    public void setDuration(double duration) {
        mDuration = duration;
    }

    /**
     * Duration and played seconds are doubles, so fractional seconds are kept, while
     * getTrackDuration reads a separate int field from the track_duration key.
     */
    public double getDuration() {
        return mDuration;
    }

    public void setPlayedSecs(double playedSecs) {
        mPlayedSecs = playedSecs;
    }

    public double getPlayedSecs() {
        return mPlayedSecs;
    }

    public void setStartedAt(long startedAt) {
        mStartedAt = startedAt;
    }

    public long getStartedAt() {
        return mStartedAt;
    }

    public void setPlayType(int playType) {
        mPlayType = playType;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public void setEndedAt(long endedAt) {
        mEndedAt = endedAt;
    }

    /**
     * Start and end are both millisecond stamps, so endedAt 61000 minus startedAt 1000 gives 60000
     * ms, whereas played seconds are counted in seconds.
     */
    public long getEndedAt() {
        return mEndedAt;
    }

    public void setTrackDuration(int trackDuration) {
        mTrackDuration = trackDuration;
    }

    public int getTrackDuration() {
        return mTrackDuration;
    }
}
