/*
 * Extends the full album model with subscription data: the subscription time and the count of
 * unplayed episodes. asAlbum adds the unplayed count to the Album built by the parent, while the
 * timeline stays only on this object. Parceling appends the long and then the int after the
 * parent's fields.
 */
package com.ximalaya.ting.android.car.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.album.Album;

public class IOTAlbumSubscribed extends IOTAlbumFull {
    @SerializedName("timeline")
    private long timeline;// 订阅时间
    @SerializedName("updated_tracks_count")
    private int updatedTracksCount;// 未播放的集数

    public long getTimeline() {
        return timeline;
    }

    @Override
    public Album asAlbum() {
        Album album = super.asAlbum();

        album.setUpdatedTracksCount(updatedTracksCount);

        return album;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public int getUpdatedTracksCount() {
        return updatedTracksCount;
    }

    public void setUpdatedTracksCount(int updatedTracksCount) {
        this.updatedTracksCount = updatedTracksCount;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.timeline);
        dest.writeInt(this.updatedTracksCount);
    }

    public IOTAlbumSubscribed() {
    }

    /**
     * Reads the long before the int to mirror writeToParcel. Reversing them would misread the
     * bytes, corrupting both values.
     */
    protected IOTAlbumSubscribed(Parcel in) {
        super(in);
        this.timeline = in.readLong();
        this.updatedTracksCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IOTAlbumSubscribed> CREATOR = new Parcelable.Creator<IOTAlbumSubscribed>() {
        @Override
        public IOTAlbumSubscribed createFromParcel(Parcel source) {
            return new IOTAlbumSubscribed(source);
        }

        @Override
        public IOTAlbumSubscribed[] newArray(int size) {
            return new IOTAlbumSubscribed[size];
        }
    };
}
