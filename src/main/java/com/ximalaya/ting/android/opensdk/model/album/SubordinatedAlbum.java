/*
 * Moves an album's id, title and three cover URLs through a Parcel in a fixed order: albumId as a
 * long, then the four strings.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The album a Track belongs to: id, title and covers.
 */
public class SubordinatedAlbum implements Parcelable {
    /**
     * There is no equals or hashCode, so two instances with the same albumId compare by identity.
     */
    private long albumId;
    private String albumTitle;
    /**
     * Three independent sizes of the cover; null values survive the Parcel as null.
     */
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;

    public SubordinatedAlbum() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. All four fields after albumId are
     * strings, so swapping two cover reads would swap the URLs without any error.
     */
    protected SubordinatedAlbum(Parcel in) {
        this.albumId = in.readLong();
        this.albumTitle = in.readString();
        this.coverUrlSmall = in.readString();
        this.coverUrlMiddle = in.readString();
        this.coverUrlLarge = in.readString();
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.albumId);
        dest.writeString(this.albumTitle);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.coverUrlMiddle);
        dest.writeString(this.coverUrlLarge);
    }

    /**
     * Android looks this static field up by name to rebuild a SubordinatedAlbum from a Parcel.
     */
    public static final Parcelable.Creator<SubordinatedAlbum> CREATOR = new Parcelable.Creator<SubordinatedAlbum>() {
        @Override
        public SubordinatedAlbum createFromParcel(Parcel source) {
            return new SubordinatedAlbum(source);
        }

        @Override
        public SubordinatedAlbum[] newArray(int size) {
            return new SubordinatedAlbum[size];
        }
    };
}
