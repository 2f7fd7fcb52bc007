/*
 * A record that is only written: it is filled through setters and turned into JSON by Gson under
 * the snake_case names of its annotations. With no getters, the serialized form is its only
 * output.
 */
package com.ximalaya.ting.android.car.opensdk.model.history;

import com.google.gson.annotations.SerializedName;

/**
 * The short play record uploaded in the play_records JSON array.
 */
public class IOTHistoryPlayRecord {
    @SerializedName("content_type")
    private int contentType;
    @SerializedName("album_id")
    private long albumId;
    /**
     * A record carries ids for both track content and radio content; Gson still writes the
     * primitive fields that were never set, as 0.
     */
    @SerializedName("track_id")
    private long trackId;
    @SerializedName("radio_id")
    private long radioId;
    @SerializedName("schedule_id")
    private long scheduleId;
    /**
     * The three timing fields are plain numbers copied as given; nothing here checks that ended_at
     * is after started_at or matches played_secs.
     */
    @SerializedName("played_secs")
    private int playedSecs;
    @SerializedName("started_at")
    private long startedAt;
    @SerializedName("ended_at")
    private long endedAt;

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public void setEndedAt(long endedAt) {
        this.endedAt = endedAt;
    }
}
