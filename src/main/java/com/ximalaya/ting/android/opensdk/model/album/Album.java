/*
 * Write-only holder of album data. Every field has a setter and none has a getter here, so the
 * setters are the whole surface of this class.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.model.pay.AlbumPriceTypeDetail;

import java.util.List;

/**
 * General album model filled by IOTAlbum.asAlbum and its subclasses.
 */
public class Album {
    /**
     * Setters store whatever they get, including negative counts or null strings, without
     * checking.
     */
    private long id;
    private String albumTitle;
    private String albumIntro;
    private String albumTags;
    /**
     * Three cover sizes, set separately; any of them may be null.
     */
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private long updatedAt;
    private long createdAt;
    private long playCount;
    private long favoriteCount;
    /**
     * Unlike the other counters this one is a String, stored as given.
     */
    private String shareCount;
    private long subscribeCount;
    /**
     * includeTrackCount is a long and estimatedTrackCount an int; they are separate fields, and
     * nothing keeps them in step.
     */
    private long includeTrackCount;
    /**
     * An int, not a boolean; this class gives its values no meaning.
     */
    private int isFinished;
    private boolean canDownload;
    private boolean isPaid;
    /**
     * Announcer and LastUpTrack are held by reference, so later changes to those objects show
     * through this album.
     */
    private Announcer announcer;
    private LastUpTrack lastUptrack;
    private int composedPriceType;
    /**
     * Kept as a single String; this class does not split it.
     */
    private String freeTrackIds;
    private List<AlbumPriceTypeDetail> priceTypeInfos;
    private boolean hasSample;
    private int estimatedTrackCount;
    private int updatedTracksCount;

    public void setId(long id) {
        this.id = id;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public void setAlbumTags(String albumTags) {
        this.albumTags = albumTags;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setFavoriteCount(long favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public void setLastUptrack(LastUpTrack lastUptrack) {
        this.lastUptrack = lastUptrack;
    }

    public void setComposedPriceType(int composedPriceType) {
        this.composedPriceType = composedPriceType;
    }

    public void setFreeTrackIds(String freeTrackIds) {
        this.freeTrackIds = freeTrackIds;
    }

    /**
     * Stores the caller's list itself, not a copy, so changing that list later changes this
     * album's price types.
     */
    public void setPriceTypeInfos(List<AlbumPriceTypeDetail> priceTypeInfos) {
        this.priceTypeInfos = priceTypeInfos;
    }

    public void setHasSample(boolean hasSample) {
        this.hasSample = hasSample;
    }

    public void setEstimatedTrackCount(int estimatedTrackCount) {
        this.estimatedTrackCount = estimatedTrackCount;
    }

    public void setUpdatedTracksCount(int updatedTracksCount) {
        this.updatedTracksCount = updatedTracksCount;
    }
}
