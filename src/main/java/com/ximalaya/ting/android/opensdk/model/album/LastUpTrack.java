/*
 * Setter-only holder for the newest track's id, title, duration and timestamps; nothing here reads
 * them back.
 */
package com.ximalaya.ting.android.opensdk.model.album;

/**
 * The most recently added track of an Album.
 */
public class LastUpTrack {
    private long trackId;
    private String trackTitle;
    /**
     * An int, while the timestamps are longs; this class sets no units.
     */
    private int duration;
    private long createdAt;
    private long updatedAt;

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
