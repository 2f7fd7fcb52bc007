/*
 * Holds the ids and deletion time of one play-history entry being deleted, each field bound by
 * Gson to the JSON key in its annotation. Track content fills the album and track ids, and live
 * content fills the radio and schedule ids. IOTHistoryPlayRecordFull.asHistoryPlayDeleteRecord
 * builds it through the plain setters, so an id its branch does not fill stays at the primitive
 * default of 0.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTHistoryPlayDeleteRecord extends XimaIotDataResponse {

    /**
     * 内容类型 1: 节目(声音/广播节目, Track)
     */
    @SerializedName("content_type")
    private int contentType;

    /**
     * 内容类型为节目时, 对应的专辑ID, 即album.id
     */
    @SerializedName("album_id")
    private long albumId;

    /**
     * 内容类型为节目时, 对应的节目ID, 即track.id
     */
    @SerializedName("track_id")
    private long trackId;

    /**
     * 内容类型为直播时, 对应的电台ID, 即radio.id
     */
    @SerializedName("radio_id")
    private long radioId;

    /**
     * 内容类型为直播时, 当前播放的节目单ID, 即program.id
     */
    @SerializedName("schedule_id")
    private long scheduleId;

    /**
     * 删除时间, Java Long类型的毫秒时间戳
     */
    @SerializedName("deleted_at")
    private long deletedAt;

    public int getContentType() {
        return contentType;
    }

    /**
     * Any int is accepted, and the converter copies the source entry's type unchanged, including
     * values other than 1 or 2.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getDeletedAt() {
        return deletedAt;
    }

    /**
     * The converter passes System.currentTimeMillis(), so this holds the moment of conversion.
     */
    public void setDeletedAt(long deletedAt) {
        this.deletedAt = deletedAt;
    }
}
