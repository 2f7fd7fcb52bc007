/*
 * Immutable upload record for one track. The constructor sets every field, and Gson writes them
 * under the annotated keys, including three optional strings.
 */
package com.ximalaya.ting.android.opensdk.model.history;

import com.google.gson.annotations.SerializedName;

/**
 * One played track as uploaded in "track_records" (a JSON array of these).
 */
public class IotXmPlayTrackRecord {
    @SerializedName("track_id")
    private long trackId;
    @SerializedName("duration")
    private int duration;
    @SerializedName("played_secs")
    private int playedSecs;
    @SerializedName("started_at")
    private long startedAt;
    /**
     * 0 when the track was played online.
     */
    @SerializedName("play_type")
    private int playType;
    /**
     * recSrc, recTrack and playSource may be null; by default Gson leaves null fields out of its
     * output.
     */
    @SerializedName("rec_src")
    private String recSrc;
    @SerializedName("rec_track")
    private String recTrack;
    @SerializedName("play_source")
    private String playSource;

    /**
     * duration and playedSecs are both ints, so passing them in swapped order still compiles.
     */
    public IotXmPlayTrackRecord(long trackId, int duration, int playedSecs, long startedAt, int playType,
                                String recSrc, String recTrack, String playSource) {
        this.trackId = trackId;
        this.duration = duration;
        this.playedSecs = playedSecs;
        this.startedAt = startedAt;
        this.playType = playType;
        this.recSrc = recSrc;
        this.recTrack = recTrack;
        this.playSource = playSource;
    }
}
