/*
 * The five constructor values are final, and the optional fields are filled afterwards through
 * setters. Which optional fields matter depends on playType.
 */
package com.ximalaya.ting.android.opensdk.model.history;

/**
 * What the player service reports about one sound it has played (PlayStatisticManager turns it
 * into an upload record of its kind). Durations are in seconds, startTime in epoch milliseconds.
 */
public class XmPlayRecord {
    /**
     * These are the three kinds that isPlayTrack, isPlayRadio and isPlayLive test for; any other
     * playType makes all three false.
     */
    public static final int TYPE_TRACK = 1;
    public static final int TYPE_RADIO_SCHEDULE = 2;
    public static final int TYPE_LIVE = 3;

    /**
     * Fixed at construction; only the optional fields below can change.
     */
    private final int playType;
    private final long id;
    private final int duration;
    private final int playedSecs;
    private final long startTime;
    /**
     * Extras for tracks; null until set.
     */
    private String recSrc;
    private String recTrack;
    private String playSource;
    /**
     * Extras for radio schedules; 0 until set.
     */
    private long programScheduleId;
    private long programId;
    /**
     * Extra for live streams; 0 until set.
     */
    private long liveRoomId;

    public XmPlayRecord(int playType, long id, int duration, int playedSecs, long startTime) {
        this.playType = playType;
        this.id = id;
        this.duration = duration;
        this.playedSecs = playedSecs;
        this.startTime = startTime;
    }

    public int getPlayType() {
        return playType;
    }

    public boolean isPlayTrack() {
        return playType == TYPE_TRACK;
    }

    public boolean isPlayRadio() {
        return playType == TYPE_RADIO_SCHEDULE;
    }

    public boolean isPlayLive() {
        return playType == TYPE_LIVE;
    }

    /**
     * The track, radio or live id.
     */
    public long getId() {
        return id;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlayedSecs() {
        // Not clamped to duration; a value larger than duration is kept as given.
        return playedSecs;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getRecSrc() {
        return recSrc;
    }

    public void setRecSrc(String recSrc) {
        this.recSrc = recSrc;
    }

    public String getRecTrack() {
        return recTrack;
    }

    public void setRecTrack(String recTrack) {
        this.recTrack = recTrack;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public long getProgramScheduleId() {
        return programScheduleId;
    }

    public void setProgramScheduleId(long programScheduleId) {
        this.programScheduleId = programScheduleId;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }
}
