/*
 * Immutable upload record. The constructor sets all four fields once, and Gson writes them under
 * the annotated snake_case keys.
 */
package com.ximalaya.ting.android.opensdk.model.history;

import com.google.gson.annotations.SerializedName;

/**
 * One played live stream as uploaded in "live_records" (a JSON array of these).
 */
public class IotXmPlayLiveRecord {
    @SerializedName("live_id")
    private long liveId;
    @SerializedName("live_room_id")
    private long liveRoomId;
    @SerializedName("duration")
    private int duration;
    @SerializedName("started_at")
    private long startedAt;

    public IotXmPlayLiveRecord(long liveId, long liveRoomId, int duration, long startedAt) {
        this.liveId = liveId;
        this.liveRoomId = liveRoomId;
        this.duration = duration;
        this.startedAt = startedAt;
    }
}
