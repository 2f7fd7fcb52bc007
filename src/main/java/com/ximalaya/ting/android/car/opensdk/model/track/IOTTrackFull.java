/*
 * Represents a full track that Gson parses from JSON and that moves between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel must keep the same field order, because
 * Parcel values are read back strictly by position. asTrack copies the data into the SDK's generic
 * Track and flattens the nested image, announcer, album and play info objects. canFreePlay reduces
 * the paid, free and authorized flags to a yes or no answer. getType turns the VIP-first status
 * and the free, VIP-free and paid flags into one of five type constants, which IOTSearchItem also
 * uses.
 */
package com.ximalaya.ting.android.car.opensdk.model.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTResources;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTImage;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public class IOTTrackFull extends XimaIotDataResponse implements Parcelable {

    /**
     * These are the type codes returned by getType here and in IOTSearchItem. They run from 1 to
     * 5, so 0 matches none of them.
     */
    public static final int VIP = 1;
    public static final int TRY = 2;
    public static final int NEED_BUY = 3;
    public static final int NORMAL = 4;
    public static final int VIP_FIRST = 5;

    @SerializedName(value = "tags")
    private String tags;
    @SerializedName(value = "intro")
    private String intro;
    @SerializedName(value = "image")
    private IOTImage image;
    @SerializedName(value = "play_info")
    private IOTPlayInfo playInfo;
    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "kind")
    private String kind;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "created_at")
    private long createdAt;
    @SerializedName(value = "updated_at")
    private long updatedAt;
    @SerializedName(value = "order_num")
    private int orderNum;
    @SerializedName(value = "duration")
    private int duration;
    /**
     * This is kept as an int, while IOTSearchItem keeps play_count as a long. A JSON value outside
     * int range makes Gson throw while parsing.
     */
    @SerializedName(value = "play_count")
    private int playCount;
    @SerializedName(value = "favorite_count")
    private int favoriteCount;
    @SerializedName(value = "comment_count")
    private int commentCount;
    @SerializedName(value = "source")
    private int source;
    @SerializedName(value = "can_download")
    private boolean canDownload;
    @SerializedName(value = "uid")
    private long uid;
    @SerializedName(value = "album_id")
    private long albumId;
    @SerializedName(value = "is_favourite")
    private boolean isFavourite;
    @SerializedName(value = "announcer")
    private IOTAnnouncer announcer;
    @SerializedName(value = "album")
    private IOTAlbum album;
    @SerializedName(value = "is_paid")
    private boolean isPaid;
    @SerializedName(value = "is_authorized")
    private boolean isAuthorized;
    @SerializedName(value = "vip_first_status")
    private int vipFirstStatus; //新人会员相关状态
    @SerializedName(value = "is_free")
    private boolean isFree;
    @SerializedName(value = "is_vip_free")
    private boolean isVipFree;
    @SerializedName(value = "is_vip_only")
    private boolean isVipOnly;
    private boolean mIsTop;
    @SerializedName("played_secs")
    private double playedSecs;
    @SerializedName("rec_src")
    private String recSrc;
    @SerializedName("rec_track")
    private String recTrack;
    @SerializedName("play_source")
    private String playSource;

    public IOTTrackFull() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read. Nested Parcelables are read
     * with their own class's loader so that their CREATOR can be found.
     */
    protected IOTTrackFull(Parcel in) {
        tags = in.readString();
        intro = in.readString();
        image = in.readParcelable(IOTImage.class.getClassLoader());
        playInfo = in.readParcelable(IOTPlayInfo.class.getClassLoader());
        id = in.readLong();
        kind = in.readString();
        title = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        orderNum = in.readInt();
        duration = in.readInt();
        playCount = in.readInt();
        favoriteCount = in.readInt();
        commentCount = in.readInt();
        source = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        canDownload = in.readByte() != 0;
        uid = in.readLong();
        albumId = in.readLong();
        isFavourite = in.readByte() != 0;
        announcer = in.readParcelable(IOTAnnouncer.class.getClassLoader());
        album = in.readParcelable(IOTAlbum.class.getClassLoader());
        isPaid = in.readByte() != 0;
        isAuthorized = in.readByte() != 0;
        vipFirstStatus = in.readInt();
        isFree = in.readByte() != 0;
        isVipFree = in.readByte() != 0;
        isVipOnly = in.readByte() != 0;
        // playedSecs and mIsTop come last on both sides even though mIsTop is declared first. The
        // parcel order, not the declaration order, is what must match.
        playedSecs = in.readDouble();
        mIsTop = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tags);
        dest.writeString(intro);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(playInfo, flags);
        dest.writeLong(id);
        dest.writeString(kind);
        dest.writeString(title);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeInt(orderNum);
        dest.writeInt(duration);
        dest.writeInt(playCount);
        dest.writeInt(favoriteCount);
        dest.writeInt(commentCount);
        dest.writeInt(source);
        dest.writeByte((byte) (canDownload ? 1 : 0));
        dest.writeLong(uid);
        dest.writeLong(albumId);
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        dest.writeParcelable(announcer, flags);
        dest.writeParcelable(album, flags);
        dest.writeByte((byte) (isPaid ? 1 : 0));
        dest.writeByte((byte) (isAuthorized ? 1 : 0));
        dest.writeInt(vipFirstStatus);
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeByte((byte) (isVipFree ? 1 : 0));
        dest.writeByte((byte) (isVipOnly ? 1 : 0));
        dest.writeDouble(playedSecs);
        dest.writeByte((byte) (mIsTop ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding instances from a
     * Parcel, so the name must not change.
     */
    public static final Creator<IOTTrackFull> CREATOR = new Creator<IOTTrackFull>() {
        @Override
        public IOTTrackFull createFromParcel(Parcel in) {
            return new IOTTrackFull(in);
        }

        @Override
        public IOTTrackFull[] newArray(int size) {
            return new IOTTrackFull[size];
        }
    };

    /**
     * A new Track is built on each call from the current fields. A null nested object leaves the
     * matching Track fields at their defaults instead of failing.
     */
    public Track asTrack() {
        Track anaylzeTrack = new Track();
        anaylzeTrack.setDataId(this.getId());
        // A present kind is lowercased, so TRACK becomes track, while a null kind is passed
        // through as null instead of calling toLowerCase on it.
        if (this.getKind() == null) {
            anaylzeTrack.setKind(this.getKind());
        } else {
            anaylzeTrack.setKind(this.getKind().toLowerCase());
        }

        anaylzeTrack.setTrackTitle(this.getTitle());
        anaylzeTrack.setTrackTags(this.getTags());
        anaylzeTrack.setTrackIntro(this.getIntro());
        anaylzeTrack.setVipFree(this.isVipFree());
        anaylzeTrack.setVipOnly(this.isVipOnly());
        anaylzeTrack.setAuthorized(this.isAuthorized());
        // The one image URL fills the small, middle and large cover slots alike.
        IOTImage bean = this.getImage();
        if (bean != null) {
            anaylzeTrack.setCoverUrlSmall(bean.getUrl());
            anaylzeTrack.setCoverUrlLarge(bean.getUrl());
            anaylzeTrack.setCoverUrlMiddle(bean.getUrl());
        }
        IOTAnnouncer announcerBean = this.getAnnouncer();
        if (announcerBean != null) {
            anaylzeTrack.setAnnouncer(announcerBean.asAnouncer());
        }
        anaylzeTrack.setDuration(this.getDuration());
        anaylzeTrack.setPlayCount(this.getPlayCount());
        anaylzeTrack.setFavoriteCount(this.getFavoriteCount());
        anaylzeTrack.setCommentCount(this.getCommentCount());
        // Each quality variant is copied only when the server sent it. The 32, 64 and download
        // sizes are passed as getSize returns them, while the two m4a sizes go through
        // String.valueOf first.
        IOTPlayInfo playInfoBean = this.getPlayInfo();
        if (playInfoBean != null) {
            IOTResources play32Bean = playInfoBean.getPlay32();
            if (play32Bean != null) {
                anaylzeTrack.setPlayUrl32(play32Bean.getUrl());
                anaylzeTrack.setPlaySize32(play32Bean.getSize());
            }

            IOTResources play64Bean = playInfoBean.getPlay64();
            if (play64Bean != null) {
                anaylzeTrack.setPlayUrl64(play64Bean.getUrl());
                anaylzeTrack.setPlaySize64(play64Bean.getSize());
            }

            IOTResources play24M4aBean = playInfoBean.getPlay24M4a();
            if (play24M4aBean != null) {
                anaylzeTrack.setPlayUrl24M4a(play24M4aBean.getUrl());
                anaylzeTrack.setPlaySize24M4a(String.valueOf(play24M4aBean.getSize()));
            }

            IOTResources play64M4aBean = playInfoBean.getPlay64M4a();
            if (play64M4aBean != null) {
                anaylzeTrack.setPlayUrl64M4a(play64M4aBean.getUrl());
                anaylzeTrack.setPlaySize64m4a(String.valueOf(play64M4aBean.getSize()));
            }

            IOTResources downloadBean = playInfoBean.getDownloadUrl();
            if (downloadBean != null) {
                anaylzeTrack.setDownloadUrl(downloadBean.getUrl());
                anaylzeTrack.setDownloadSize(downloadBean.getSize());
            }
        }
        anaylzeTrack.setOrderNum(this.getOrderNum());

        anaylzeTrack.setSource(this.getSource());

        IOTAlbum albumBean = this.getAlbum();
        if (albumBean != null) {
            // The announcer and album are not copied as they are; each is converted to the
            // Track-side type by its own asAnouncer or asSubordinatedAlbum method.
            anaylzeTrack.setAlbum(albumBean.asSubordinatedAlbum());
        }
        anaylzeTrack.setUpdatedAt(this.getUpdatedAt());
        anaylzeTrack.setPlaySource(this.getPlaySource());
        anaylzeTrack.setRecSrc(this.getRecSrc());
        anaylzeTrack.setRecTrack(this.getRecTrack());
        anaylzeTrack.setPaid(this.isPaid());

        anaylzeTrack.setFree((this.isFree()));


        //处理音频是否被授权过
        anaylzeTrack.setAuthorized(this.isAuthorized());
        anaylzeTrack.setUid(this.getUid());
        anaylzeTrack.setCanDownload(this.isCanDownload());

        // The raw status is carried across, and getType treats the value 1 as VIP_FIRST.
        anaylzeTrack.setVip_first_status(this.getVipFirstStatus());
        return anaylzeTrack;
    }

    /**
     * Returns true when any one of three holds: not paid, marked free, or authorized. Example:
     * is_paid true, is_free false and is_authorized false gives false, and setting is_authorized
     * true turns it to true. The VIP flags play no part.
     */
    public boolean canFreePlay(){
        return  (!this.isPaid()||this.isFree()||this.isAuthorized());
    }

    /**
     * Checks run in a fixed order and the first match wins, so vipFirstStatus == 1 beats all
     * others. A paid track with is_free set is TRY even if it is also VIP-free. Example: is_paid
     * and is_vip_free true gives VIP (1), only is_paid gives NEED_BUY (3), and no flags gives
     * NORMAL (4). Unlike IOTSearchItem.getType, this ignores kind.
     */
    public int getType() {

        if (vipFirstStatus == 1) {
            return VIP_FIRST;
        }

        if (isFree() && isPaid()) {
            return TRY;
        }
        if (isVipFree()) {
            return VIP;
        }
        if (isPaid()) {
            return NEED_BUY;
        }

        return NORMAL;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public IOTImage getImage() {
        return image;
    }

    public void setImage(IOTImage image) {
        this.image = image;
    }

    public IOTPlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(IOTPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public IOTAnnouncer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(IOTAnnouncer announcer) {
        this.announcer = announcer;
    }

    public IOTAlbum getAlbum() {
        return album;
    }

    public void setAlbum(IOTAlbum album) {
        this.album = album;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }

    public int getVipFirstStatus() {
        return vipFirstStatus;
    }

    public void setVipFirstStatus(int vipFirstStatus) {
        this.vipFirstStatus = vipFirstStatus;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isVipFree() {
        return isVipFree;
    }

    public void setVipFree(boolean vipFree) {
        isVipFree = vipFree;
    }

    public boolean isVipOnly() {
        return isVipOnly;
    }

    public void setVipOnly(boolean vipOnly) {
        isVipOnly = vipOnly;
    }

    public double getPlayedSecs() {
        return playedSecs;
    }

    public void setPlayedSecs(double playedSecs) {
        this.playedSecs = playedSecs;
    }

    /**
     * The accessor names keep the m prefix of the field, giving ismIsTop and setmIsTop.
     */
    public boolean ismIsTop() {
        return mIsTop;
    }

    public void setmIsTop(boolean mIsTop) {
        this.mIsTop = mIsTop;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    /**
     * Returns the same CREATOR instance that the Parcel machinery uses.
     */
    public static Creator<IOTTrackFull> getCREATOR() {
        return CREATOR;
    }
}
