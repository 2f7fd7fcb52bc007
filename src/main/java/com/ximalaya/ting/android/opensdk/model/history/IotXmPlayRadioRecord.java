/*
 * Immutable upload record for one radio programme. Its constructor fixes every field, and Gson
 * serializes them under the annotated keys.
 */
package com.ximalaya.ting.android.opensdk.model.history;

import com.google.gson.annotations.SerializedName;

/**
 * One played radio programme as uploaded in "radio_records" (a JSON array of these).
 */
public class IotXmPlayRadioRecord {
    @SerializedName("radio_id")
    private long radioId;
    @SerializedName("program_schedule_id")
    private long programScheduleId;
    @SerializedName("program_id")
    private long programId;
    @SerializedName("duration")
    private int duration;
    @SerializedName("played_secs")
    private int playedSecs;
    @SerializedName("started_at")
    private long startedAt;

    /**
     * Parameters follow the field order. radioId, programScheduleId and programId are all longs,
     * so passing two of them in swapped order still compiles.
     */
    public IotXmPlayRadioRecord(long radioId, long programScheduleId, long programId, int duration,
                                int playedSecs, long startedAt) {
        this.radioId = radioId;
        this.programScheduleId = programScheduleId;
        this.programId = programId;
        this.duration = duration;
        this.playedSecs = playedSecs;
        this.startedAt = startedAt;
    }
}
