/*
 * Models one album record from the IOT data API. Gson fills its fields from the snake_case JSON
 * keys named in the annotations. The instance can be converted into the SDK's Album or
 * SubordinatedAlbum types, or passed between Android components as a Parcelable. asAlbum and
 * asSubordinatedAlbum read through the getters, so the intro they copy is the trimmed one from
 * getIntro, and cover URLs come from the nested IOTCover. writeToParcel and the Parcel constructor
 * must keep the same field order and encodings.
 */
package com.ximalaya.ting.android.opensdk.model.IOT;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * Extends XimaIotDataResponse, which contributes only the SCUCESS_CODE constant here.
 */
public class IOTAlbum extends XimaIotDataResponse implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("kind")
    private String kind;
    @SerializedName("title")
    private String title;
    @SerializedName("intro")
    private String intro;
    @SerializedName("short_intro")
    private String shortIntro;
    @SerializedName("tracks_natural_ordered")
    private boolean tracksNaturalOrdered;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("tags")
    private String tags;
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("favorite_count")
    private long favoriteCount;
    @SerializedName("share_count")
    private long shareCount;
    @SerializedName("include_track_count")
    private long includeTrackCount;
    /**
     * Kept as an int rather than a boolean and passed unchanged to Album.setIsFinished.
     */
    @SerializedName("is_finished")
    private int isFinished;
    @SerializedName("can_download")
    private boolean canDownload;
    @SerializedName("subscribe_count")
    private long subscribeCount;
    @SerializedName("is_paid")
    private boolean isPaid;
    @SerializedName("is_subscribe")
    private boolean isSubscribe;
    @SerializedName("is_records_desc")
    private boolean isRecordsDesc;

    /**
     * Nested object holding up to three image sizes; it is null when not set, and both converters
     * check for that before reading it.
     */
    @SerializedName("cover")
    private IOTCover cover;

    @SerializedName("description")
    private String description;

    @SerializedName("uid")
    private int uid;

    @SerializedName("last_updated_track_id")
    private int lastUpdatedTrackId;

    @SerializedName("list_items_relationship")
    private int listItemsRelationship;

    /**
     * Builds a new Album from a subset of fields; kind, shortIntro, tracksNaturalOrdered,
     * categoryId, isSubscribe, isRecordsDesc, description, uid, lastUpdatedTrackId and
     * listItemsRelationship are not copied.
     */
    public Album asAlbum() {
        Album album = new Album();
        album.setId(this.getId());
        album.setAlbumTitle(this.getTitle());
        // Goes through getIntro, so a trailing "..." is stripped and a null intro arrives as an
        // empty string.
        album.setAlbumIntro(this.getIntro());
        album.setAlbumTags(this.getTags());
        album.setUpdatedAt(this.getUpdatedAt());
        album.setCreatedAt(this.getCreatedAt());
        album.setPlayCount(this.getPlayCount());
        album.setFavoriteCount(this.getFavoriteCount());
        // Album takes the share count as a String, so the long is formatted in decimal, e.g. 42
        // becomes "42".
        album.setShareCount(String.valueOf(this.getShareCount()));
        album.setSubscribeCount(this.getSubscribeCount());
        album.setIncludeTrackCount(this.getIncludeTrackCount());
        album.setIsFinished(this.getIsFinished());
        album.setCanDownload(this.isCanDownload());
        album.setIsPaid(this.isPaid());

        // Each size is copied only when present, so a cover with only a large image sets only the
        // large URL and leaves the other two as the new Album had them.
        IOTCover cover = this.getCover();
        if (cover != null) {
            IOTImage small = cover.getSmall();
            if (small != null) {
                album.setCoverUrlSmall(small.getUrl());
            }
            IOTImage middle = cover.getMiddle();
            if (middle != null) {
                album.setCoverUrlMiddle(middle.getUrl());
            }
            IOTImage large = cover.getLarge();
            if (large != null) {
                album.setCoverUrlLarge(large.getUrl());
            }
        }

        return album;
    }

    /**
     * Lighter conversion that carries only the id, title and cover URLs, with the same null checks
     * on each cover size as asAlbum.
     */
    public SubordinatedAlbum asSubordinatedAlbum() {
        SubordinatedAlbum album = new SubordinatedAlbum();
        album.setAlbumId(this.getId());
        album.setAlbumTitle(this.getTitle());
        IOTCover cover = this.getCover();
        if (cover != null) {
            IOTImage small = cover.getSmall();
            if (small != null) {
                album.setCoverUrlSmall(small.getUrl());
            }
            IOTImage middle = cover.getMiddle();
            if (middle != null) {
                album.setCoverUrlMiddle(middle.getUrl());
            }
            IOTImage large = cover.getLarge();
            if (large != null) {
                album.setCoverUrlLarge(large.getUrl());
            }
        }
        return album;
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

    /**
     * Returns the cleaned intro rather than the raw field, and never null; setIntro and
     * writeToParcel use the raw value, so a parcel round trip keeps the original text.
     */
    public String getIntro() {
        return resolveIntro(intro);
    }

    /**
     * 处理一下intro字段，去掉结尾的"..."及其前面的空白。
     */
    private String resolveIntro(String intro) {
        // A missing intro becomes an empty string, so callers need no null check.
        if (null == intro) {
            return "";
        }
        final String TAILER = "...";
        if (!intro.endsWith(TAILER)) {
            return intro;
        }
        // An intro of exactly "..." has nothing left once the tail is dropped.
        if (intro.length() == TAILER.length()) {
            return "";
        }
        // Scans backwards from the character just before the tail, skipping plain spaces and
        // non-breaking spaces (U+00A0), and cuts right after the first other character; e.g. "Good
        // show ..." (length 13) starts at index 9, skips the space, finds 'w' at 8 and returns
        // "Good show".
        for(int i = intro.length() - TAILER.length() - 1; i >= 0; i--) {
            if (' ' != intro.charAt(i) && '\u00A0' != intro.charAt(i)) {
                return intro.substring(0, i + 1);
            }
        }
        // Reached only when everything before the tail is spaces, e.g. "  ...", and then the text
        // is returned with its dots unchanged.
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public boolean isTracksNaturalOrdered() {
        return tracksNaturalOrdered;
    }

    public void setTracksNaturalOrdered(boolean tracksNaturalOrdered) {
        this.tracksNaturalOrdered = tracksNaturalOrdered;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(long favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    /**
     * isPaid and isIsPaid, like setPaid and setIsPaid, read and write the same field; asAlbum uses
     * isPaid.
     */
    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public boolean isIsPaid() {
        return isPaid;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public boolean isIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public boolean isIsRecordsDesc() {
        return isRecordsDesc;
    }

    public void setIsRecordsDesc(boolean isRecordsDesc) {
        this.isRecordsDesc = isRecordsDesc;
    }

    public IOTCover getCover() {
        return cover;
    }

    public void setCover(IOTCover cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getLastUpdatedTrackId() {
        return lastUpdatedTrackId;
    }

    public void setLastUpdatedTrackId(int lastUpdatedTrackId) {
        this.lastUpdatedTrackId = lastUpdatedTrackId;
    }

    public IOTAlbum() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order and types must match the Parcel constructor exactly, since a Parcel is
        // read sequentially; adding or moving a field on one side only shifts every later read.
        dest.writeLong(this.id);
        dest.writeString(this.kind);
        dest.writeString(this.title);
        dest.writeString(this.intro);
        dest.writeString(this.shortIntro);
        // Booleans travel as one byte, 1 for true and 0 for false, and are read back as byte != 0.
        dest.writeByte(this.tracksNaturalOrdered ? (byte) 1 : (byte) 0);
        dest.writeInt(this.categoryId);
        dest.writeString(this.tags);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.playCount);
        dest.writeLong(this.favoriteCount);
        dest.writeLong(this.shareCount);
        dest.writeLong(this.includeTrackCount);
        dest.writeInt(this.isFinished);
        dest.writeByte(this.canDownload ? (byte) 1 : (byte) 0);
        dest.writeLong(this.subscribeCount);
        dest.writeByte(this.isPaid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSubscribe ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRecordsDesc ? (byte) 1 : (byte) 0);
        // writeParcelable also records the class name and writes a null marker when cover is null,
        // so a missing cover is restored as null.
        dest.writeParcelable(this.cover, flags);
        dest.writeString(this.description);
        dest.writeInt(this.uid);
        dest.writeInt(this.lastUpdatedTrackId);
        dest.writeInt(this.listItemsRelationship);
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel written by writeToParcel, reading
     * fields in the same order.
     */
    protected IOTAlbum(Parcel in) {
        this.id = in.readLong();
        this.kind = in.readString();
        this.title = in.readString();
        this.intro = in.readString();
        this.shortIntro = in.readString();
        this.tracksNaturalOrdered = in.readByte() != 0;
        this.categoryId = in.readInt();
        this.tags = in.readString();
        this.updatedAt = in.readLong();
        this.createdAt = in.readLong();
        this.playCount = in.readLong();
        this.favoriteCount = in.readLong();
        this.shareCount = in.readLong();
        this.includeTrackCount = in.readLong();
        this.isFinished = in.readInt();
        this.canDownload = in.readByte() != 0;
        this.subscribeCount = in.readLong();
        this.isPaid = in.readByte() != 0;
        this.isSubscribe = in.readByte() != 0;
        this.isRecordsDesc = in.readByte() != 0;
        // Uses IOTCover's class loader so the nested Parcelable's class can be found when
        // unparcelling.
        this.cover = in.readParcelable(IOTCover.class.getClassLoader());
        this.description = in.readString();
        this.uid = in.readInt();
        this.lastUpdatedTrackId = in.readInt();
        this.listItemsRelationship = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel IOTAlbum instances
     * and arrays.
     */
    public static final Parcelable.Creator<IOTAlbum> CREATOR = new Parcelable.Creator<IOTAlbum>() {
        @Override
        public IOTAlbum createFromParcel(Parcel source) {
            return new IOTAlbum(source);
        }

        @Override
        public IOTAlbum[] newArray(int size) {
            return new IOTAlbum[size];
        }
    };
}
