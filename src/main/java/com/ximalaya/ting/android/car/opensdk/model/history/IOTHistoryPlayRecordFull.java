/*
 * Models a full play-history entry, either a track with its album or a live radio with its current
 * program, chosen by contentType. Gson fills the fields from JSON, and the instance methods turn
 * one entry into the brief request forms IOTHistoryPlayRecord and IOTHistoryPlayDeleteRecord. Each
 * conversion checks contentType first and copies only the ids of the matching branch, so a null
 * nested object leaves its id unfilled instead of failing. isSameHistoryPlayRecord matches two
 * entries by album or radio, never by track.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class IOTHistoryPlayRecordFull extends XimaIotDataResponse {
    /**
     * Values compared against contentType below; any other value, such as CONTENT_TYPE_NONE,
     * matches no branch in the conversions.
     */
    public static final int CONTENT_TYPE_NONE = -1;
    public static final int CONTENT_TYPE_TRACK = 1;
    public static final int CONTENT_TYPE_RADIO = 2;

    /**
     * 用户ID
     */
    @SerializedName("uid")
    private int uid;

    /**
     * 内容类型 1: 节目(声音/广播节目, Track)
     */
    @SerializedName("content_type")
    private int contentType;

    /**
     * 内容类型为节目时, 该节目所在的专辑
     */
    @SerializedName("album")
    private IOTAlbumPay album;

    /**
     * 当内容类型为节目时, 具体节目内容
     */
    @SerializedName("track")
    private IOTTrackFull track;

    /**
     * 内容类型为直播时, 当前收听的电台详情
     */
    @SerializedName("radio")
    private IOTRadio radio;

    /**
     * 内容类型为直播时, 当前播放的节目单
     */
    @SerializedName("program")
    private IOTProgram program;

    /**
     * 收听时长(单位：秒)
     */
    @SerializedName("played_secs")
    private int playedSecs;

    /**
     * 开始收听时间, Java Long类型的毫秒时间戳
     */
    @SerializedName("started_at")
    private long startedAt;

    /**
     * 结束收听时间, Java Long类型的毫秒时间戳
     */
    @SerializedName("ended_at")
    private long endedAt;


    /**
     * 获取正在播放的Id
     *
     * @return {@link Long}
     */
    public Long getTrackId() {
        // Returns the radio id for live content despite the method name. As in the conversions
        // below, a missing radio or track object is not an error and yields 0.
        if (CONTENT_TYPE_RADIO == getContentType() && getRadio() != null) {
            return getRadio().getId();
        } else if (CONTENT_TYPE_TRACK == getContentType() && getTrack() != null) {

            return getTrack().getId();
        }
        // Reached for CONTENT_TYPE_NONE and any unknown type, so the result is never null.
        return 0L;
    }


    /**
     * 需要请求的简要的播放记录
     *
     * @return 简要的播放记录
     */
    public IOTHistoryPlayRecord asHistoryPlayRecord() {
        // Timing fields are copied for every content type, whereas contentType is set on the copy
        // only for the two known types; other types keep the new record's own default.
        IOTHistoryPlayRecord iotHistoryPlayRecord = new IOTHistoryPlayRecord();
        iotHistoryPlayRecord.setStartedAt(getStartedAt());
        iotHistoryPlayRecord.setEndedAt(getEndedAt());
        iotHistoryPlayRecord.setPlayedSecs(getPlayedSecs());
        // The two type checks are exclusive, so at most one branch runs. A track entry with album
        // id 7 and track id 42 gives a copy with type 1, albumId 7 and trackId 42, and its radio
        // and schedule ids are not set.
        if (getContentType() == CONTENT_TYPE_TRACK) {
            iotHistoryPlayRecord.setContentType(CONTENT_TYPE_TRACK);
            if (getAlbum() != null) {
                iotHistoryPlayRecord.setAlbumId(getAlbum().getId());
            }
            if (getTrack() != null) {
                iotHistoryPlayRecord.setTrackId(getTrack().getId());
            }
        }
        if (getContentType() == CONTENT_TYPE_RADIO) {
            iotHistoryPlayRecord.setContentType(CONTENT_TYPE_RADIO);
            if (getRadio() != null) {
                iotHistoryPlayRecord.setRadioId(getRadio().getId());
            }
            if (getProgram() != null) {
                iotHistoryPlayRecord.setScheduleId(getProgram().getId());
            }
        }
        return iotHistoryPlayRecord;
    }

    /**
     * 需要请求的历史播放删除记录
     *
     * @return 历史播放删除记录
     */
    public IOTHistoryPlayDeleteRecord asHistoryPlayDeleteRecord() {
        // Unlike asHistoryPlayRecord, no timing fields are carried over, and the delete record's
        // ids start at 0, so a missing album, track, radio or program leaves that id at 0.
        IOTHistoryPlayDeleteRecord iotHistoryPlayDeleteRecord = new IOTHistoryPlayDeleteRecord();
        // Copied before any branch, so an unknown type such as -1 reaches the delete record
        // unchanged while no id is filled.
        iotHistoryPlayDeleteRecord.setContentType(getContentType());
        IOTAlbumPay album = getAlbum();
        IOTTrackFull track = getTrack();
        if (getContentType() == CONTENT_TYPE_TRACK) {
            //声音/广播/直播节目，主要是data.album_id、data.track_id
            if (getAlbum() != null) {
                iotHistoryPlayDeleteRecord.setAlbumId(album.getId());
            }
            if (getTrack() != null) {
                iotHistoryPlayDeleteRecord.setTrackId(track.getId());
            }
        }
        if (getContentType() == CONTENT_TYPE_RADIO) {
            if (getRadio() != null) {
                iotHistoryPlayDeleteRecord.setRadioId(getRadio().getId());
            }
            if (getProgram() != null) {
                iotHistoryPlayDeleteRecord.setScheduleId(getProgram().getId());
            }
        }
        // Stamped from the clock rather than from endedAt, so two calls on one entry can give two
        // different deletion times.
        iotHistoryPlayDeleteRecord.setDeletedAt(System.currentTimeMillis());
        return iotHistoryPlayDeleteRecord;
    }

    /**
     * 两条记录是否属于同一专辑或同一电台
     *
     * @param mPlayRecord  目标记录
     * @param mPlayRecord1 本地记录
     * @return 同为节目且专辑相同, 或同为直播且电台相同时返回true
     */
    public boolean isSameHistoryPlayRecord(IOTHistoryPlayRecordFull mPlayRecord, IOTHistoryPlayRecordFull mPlayRecord1) {
        // Both arguments must be non-null or this throws NullPointerException, and the receiver's
        // own fields are never read. Only album or radio ids are compared, so two tracks from
        // album 9 give true even with different track ids, while a track against a radio entry, or
        // a track entry with a null album, gives false.
        if (mPlayRecord.getAlbum() != null && mPlayRecord1.getAlbum() != null && mPlayRecord.getContentType() == CONTENT_TYPE_TRACK && mPlayRecord1.getContentType() == CONTENT_TYPE_TRACK) {
            return mPlayRecord.getAlbum().getId() == mPlayRecord1.getAlbum().getId();
        } else if (mPlayRecord.getRadio() != null && mPlayRecord1.getRadio() != null && mPlayRecord.getContentType() == CONTENT_TYPE_RADIO && mPlayRecord1.getContentType() == CONTENT_TYPE_RADIO) {
            return mPlayRecord.getRadio().getId() == mPlayRecord1.getRadio().getId();
        }
        return false;
    }


    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public IOTAlbumPay getAlbum() {
        return album;
    }

    public void setAlbum(IOTAlbumPay album) {
        this.album = album;
    }

    public IOTTrackFull getTrack() {
        return track;
    }

    public void setTrack(IOTTrackFull track) {
        this.track = track;
    }

    public IOTRadio getRadio() {
        return radio;
    }

    public void setRadio(IOTRadio radio) {
        this.radio = radio;
    }

    public IOTProgram getProgram() {
        return program;
    }

    public void setProgram(IOTProgram program) {
        this.program = program;
    }

    public int getPlayedSecs() {
        return playedSecs;
    }

    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public void setEndedAt(long endedAt) {
        this.endedAt = endedAt;
    }
}
