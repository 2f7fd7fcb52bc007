/*
 * Holds whether an album has a single-track play record and, if so, that record as a nested
 * TrackPlayRecord, each field bound by Gson to the JSON key in its annotation.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTSinglePlayRecord extends XimaIotDataResponse {

    /**
     * 是否存在该专辑的单集播放记录
     */
    @SerializedName("exist")
    private boolean mExist;

    /**
     * 专辑id
     */
    @SerializedName("albumId")
    private long mAlbumId;

    /**
     * 该专辑的单集播放记录
     */
    @SerializedName("track_play_record")
    private TrackPlayRecord mTrackPlayRecord;

    public void setExist(boolean exist) {
        mExist = exist;
    }

    public boolean getExist() {
        return mExist;
    }

    public void setAlbumId(long albumId) {
        mAlbumId = albumId;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public void setTrackPlayRecord(TrackPlayRecord trackPlayRecord) {
        mTrackPlayRecord = trackPlayRecord;
    }

    /**
     * Null when track_play_record was absent from the JSON, so check getExist or test for null
     * before use.
     */
    public TrackPlayRecord getTrackPlayRecord() {
        return mTrackPlayRecord;
    }
}
