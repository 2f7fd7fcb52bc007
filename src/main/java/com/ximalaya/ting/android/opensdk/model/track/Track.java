/*
 * Models one playable sound as a flat set of fields: text and cover URLs, nested announcer and
 * album objects, counters, play and download URLs per format, payment flags, and extra live and
 * radio fields. The only logic is canPlayTrack, which combines three of the payment flags.
 * Instances cross process boundaries as Parcelables. The Parcel constructor and writeToParcel must
 * handle every field in the same order and with the same primitive type, or later fields read back
 * shifted or corrupted.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * A playable sound (album track, paid track, or a live stream wrapped as kind "live_flv"). Built by
 * IOTTrackFull.asTrack and handed to the player.
 */
public class Track extends PlayableModel {
    private String trackTitle;
    private String trackTags;
    private String trackIntro;
    /**
     * The three cover URLs are independent of one another; nothing here derives one size from
     * another or falls back between them.
     */
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    /**
     * Both nested objects are parcelables and may be null; writeParcelable and readParcelable
     * carry a null through as null.
     */
    private Announcer announcer;
    private SubordinatedAlbum album;
    private int duration;
    private int playCount;
    private int favoriteCount;
    private int commentCount;
    private int downloadCount;
    /**
     * Each play URL is paired with a size. The 32 and 64 variants keep their sizes as long, but
     * both M4A variants keep them as String, so code that compares sizes must parse the M4A
     * values.
     */
    private String playUrl32;
    private long playSize32;
    private String playUrl64;
    private long playSize64;
    private String playUrl24M4a;
    private String playSize24M4a;
    private String playUrl64M4a;
    /**
     * The field and its accessors are spelled "64m4a" in lower case, unlike playUrl64M4a; any new
     * code has to use this spelling.
     */
    private String playSize64m4a;
    private String downloadUrl;
    private long downloadSize;
    /**
     * Local file path of a saved copy; it stays null unless it is set.
     */
    private String downloadedSaveFilePath;
    private int orderNum;
    private int source;
    private long updatedAt;
    private long uid;
    /**
     * These three strings are stored and parcelled unchanged; nothing in this class interprets
     * them.
     */
    private String playSource;
    private String recSrc;
    private String recTrack;
    /**
     * paid, free and authorized decide canPlayTrack. vipFree, vipOnly and canDownload are stored
     * and parcelled, but that check does not consult them.
     */
    private boolean paid;
    private boolean free;
    private boolean authorized;
    private boolean vipFree;
    private boolean vipOnly;
    private boolean canDownload;
    /** 1 while the track is offered to new VIP members first. */
    private int vip_first_status;
    /** Set on the synthetic "live_flv" track that plays a live room. */
    private long liveRoomId;
    /** Radio fields, filled when a radio or schedule is played as a track. */
    private long radioId;
    private String radioName;
    private String startTime;
    private String endTime;

    /**
     * Leaves every number at 0, every boolean false and every reference null, which are the same
     * values a parcel with nothing set would give back.
     */
    public Track() {
    }

    protected Track(Parcel in) {
        // Must run first, because writeToParcel writes PlayableModel's fields before any of this
        // class's fields.
        super(in);
        this.trackTitle = in.readString();
        this.trackTags = in.readString();
        this.trackIntro = in.readString();
        this.coverUrlSmall = in.readString();
        this.coverUrlMiddle = in.readString();
        this.coverUrlLarge = in.readString();
        // Each nested parcelable is read with its own class's loader so its CREATOR can be found.
        this.announcer = in.readParcelable(Announcer.class.getClassLoader());
        this.album = in.readParcelable(SubordinatedAlbum.class.getClassLoader());
        this.duration = in.readInt();
        this.playCount = in.readInt();
        this.favoriteCount = in.readInt();
        this.commentCount = in.readInt();
        this.downloadCount = in.readInt();
        this.playUrl32 = in.readString();
        this.playSize32 = in.readLong();
        this.playUrl64 = in.readString();
        this.playSize64 = in.readLong();
        this.playUrl24M4a = in.readString();
        // The size is read as a string to match the writeString call for playSize24M4a in
        // writeToParcel; reading a long here would misalign every later field.
        this.playSize24M4a = in.readString();
        this.playUrl64M4a = in.readString();
        this.playSize64m4a = in.readString();
        this.downloadUrl = in.readString();
        this.downloadSize = in.readLong();
        this.downloadedSaveFilePath = in.readString();
        this.orderNum = in.readInt();
        this.source = in.readInt();
        this.updatedAt = in.readLong();
        this.uid = in.readLong();
        this.playSource = in.readString();
        this.recSrc = in.readString();
        this.recTrack = in.readString();
        // Each boolean travels as one byte; any non-zero byte reads back as true.
        this.paid = in.readByte() != 0;
        this.free = in.readByte() != 0;
        this.authorized = in.readByte() != 0;
        this.vipFree = in.readByte() != 0;
        this.vipOnly = in.readByte() != 0;
        this.canDownload = in.readByte() != 0;
        // The raw int is kept as it is; only the meaning of 1 is documented on the field.
        this.vip_first_status = in.readInt();
        this.liveRoomId = in.readLong();
        this.radioId = in.readLong();
        this.radioName = in.readString();
        this.startTime = in.readString();
        // endTime is the last field. New fields belong after it, here and at the end of
        // writeToParcel alike.
        this.endTime = in.readString();
    }

    /** True when the track is not paid, is free to try, or has been bought. */
    public boolean canPlayTrack() {
        // Example: paid=true, free=false, authorized=false gives false; setting authorized=true
        // gives true. Any track with paid=false gives true whatever the other flags are.
        return !paid || free || authorized;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackTags() {
        return trackTags;
    }

    public void setTrackTags(String trackTags) {
        this.trackTags = trackTags;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public void setAlbum(SubordinatedAlbum album) {
        this.album = album;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public long getPlaySize32() {
        return playSize32;
    }

    public void setPlaySize32(long playSize32) {
        this.playSize32 = playSize32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public long getPlaySize64() {
        return playSize64;
    }

    public void setPlaySize64(long playSize64) {
        this.playSize64 = playSize64;
    }

    public String getPlayUrl24M4a() {
        return playUrl24M4a;
    }

    public void setPlayUrl24M4a(String playUrl24M4a) {
        this.playUrl24M4a = playUrl24M4a;
    }

    /**
     * Returns the size exactly as stored, as text, without parsing it.
     */
    public String getPlaySize24M4a() {
        return playSize24M4a;
    }

    public void setPlaySize24M4a(String playSize24M4a) {
        this.playSize24M4a = playSize24M4a;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    public void setPlayUrl64M4a(String playUrl64M4a) {
        this.playUrl64M4a = playUrl64M4a;
    }

    public String getPlaySize64m4a() {
        return playSize64m4a;
    }

    public void setPlaySize64m4a(String playSize64m4a) {
        this.playSize64m4a = playSize64m4a;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getDownloadedSaveFilePath() {
        return downloadedSaveFilePath;
    }

    public void setDownloadedSaveFilePath(String downloadedSaveFilePath) {
        this.downloadedSaveFilePath = downloadedSaveFilePath;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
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

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public boolean isVipFree() {
        return vipFree;
    }

    public void setVipFree(boolean vipFree) {
        this.vipFree = vipFree;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    /**
     * The accessor names keep the field's underscore, so callers refer to it as
     * getVip_first_status and setVip_first_status.
     */
    public int getVip_first_status() {
        return vip_first_status;
    }

    public void setVip_first_status(int vip_first_status) {
        this.vip_first_status = vip_first_status;
    }

    public long getLiveRoomId() {
        return liveRoomId;
    }

    /**
     * Meaningful only on the synthetic live track. On other tracks it stays 0 unless something
     * sets it.
     */
    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Radio slot times are strings in the same form Schedule uses; they are not parsed here.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor: the parent's fields come first, then this class's fields in the
        // constructor's reading order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.trackTitle);
        dest.writeString(this.trackTags);
        dest.writeString(this.trackIntro);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.coverUrlMiddle);
        dest.writeString(this.coverUrlLarge);
        // Writes a null marker when announcer or album is null; the constructor reads that marker
        // back as null.
        dest.writeParcelable(this.announcer, flags);
        dest.writeParcelable(this.album, flags);
        dest.writeInt(this.duration);
        dest.writeInt(this.playCount);
        dest.writeInt(this.favoriteCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.downloadCount);
        dest.writeString(this.playUrl32);
        dest.writeLong(this.playSize32);
        dest.writeString(this.playUrl64);
        dest.writeLong(this.playSize64);
        dest.writeString(this.playUrl24M4a);
        // Written as a string because the field is a String, matching the readString call in the
        // constructor.
        dest.writeString(this.playSize24M4a);
        dest.writeString(this.playUrl64M4a);
        dest.writeString(this.playSize64m4a);
        dest.writeString(this.downloadUrl);
        dest.writeLong(this.downloadSize);
        dest.writeString(this.downloadedSaveFilePath);
        dest.writeInt(this.orderNum);
        dest.writeInt(this.source);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.uid);
        dest.writeString(this.playSource);
        dest.writeString(this.recSrc);
        dest.writeString(this.recTrack);
        // Each flag is written as 1 or 0 and read back as true when the byte is non-zero.
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeByte(this.authorized ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipFree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canDownload ? (byte) 1 : (byte) 0);
        dest.writeInt(this.vip_first_status);
        dest.writeLong(this.liveRoomId);
        dest.writeLong(this.radioId);
        dest.writeString(this.radioName);
        dest.writeString(this.startTime);
        // This must remain the last write so that it lines up with the last read in the
        // constructor.
        dest.writeString(this.endTime);
    }

    /**
     * Android's Parcelable contract needs this field. newArray leaves every element null.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
