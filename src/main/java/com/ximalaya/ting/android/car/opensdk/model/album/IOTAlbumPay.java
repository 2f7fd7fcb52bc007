/*
 * Adds an estimated track count to the full album model for purchasable albums. asAlbum and
 * parceling both run the IOTAlbumFull logic first and then handle this one field. The int must
 * therefore stay last in both writeToParcel and the Parcel constructor.
 */
package com.ximalaya.ting.android.car.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.album.Album;

/**
 * 可购买的专辑属性
 */
public class IOTAlbumPay extends IOTAlbumFull {
    @SerializedName("estimated_track_count")
    private int estimatedTrackCount;

    @Override
    public Album asAlbum() {
        Album album = super.asAlbum();

        album.setEstimatedTrackCount(estimatedTrackCount);

        return album;
    }

    public int getEstimatedTrackCount() {
        return estimatedTrackCount;
    }

    public void setEstimatedTrackCount(int estimatedTrackCount) {
        this.estimatedTrackCount = estimatedTrackCount;
    }

    public IOTAlbumPay() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.estimatedTrackCount);
    }

    protected IOTAlbumPay(Parcel in) {
        super(in);
        this.estimatedTrackCount = in.readInt();
    }

    /**
     * Returns IOTAlbumPay objects on unparceling and reads the extra int after the parent's
     * fields.
     */
    public static final Parcelable.Creator<IOTAlbumPay> CREATOR = new Parcelable.Creator<IOTAlbumPay>() {
        @Override
        public IOTAlbumPay createFromParcel(Parcel source) {
            return new IOTAlbumPay(source);
        }

        @Override
        public IOTAlbumPay[] newArray(int size) {
            return new IOTAlbumPay[size];
        }
    };


    /**
     * Returns this same object typed as its parent; no copy is made.
     */
    public IOTAlbumFull asIotAlbum() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
