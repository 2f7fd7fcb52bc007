/*
 * Holds the small, middle and large images of an album cover, which Gson fills from keys of the
 * same names, and carries them through Android parcels. writeToParcel writes each image with
 * writeParcelable in the order small, middle, large, and the Parcel constructor reads them back in
 * that order. Any of the three may be null.
 */
package com.ximalaya.ting.android.opensdk.model.IOT;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IOTCover extends XimaIotDataResponse implements Parcelable{
    @SerializedName("small")
    private IOTImage small;
    @SerializedName("middle")
    private IOTImage middle;
    @SerializedName("large")
    private IOTImage large;

    public IOTCover() {
    }

    /**
     * Reads with IOTImage's class loader; the order here must match writeToParcel or the images
     * land in the wrong sizes.
     */
    protected IOTCover(Parcel in) {
        this.small = in.readParcelable(IOTImage.class.getClassLoader());
        this.middle = in.readParcelable(IOTImage.class.getClassLoader());
        this.large = in.readParcelable(IOTImage.class.getClassLoader());
    }

    public IOTImage getSmall() {
        return small;
    }

    public void setSmall(IOTImage small) {
        this.small = small;
    }

    public IOTImage getMiddle() {
        return middle;
    }

    public void setMiddle(IOTImage middle) {
        this.middle = middle;
    }

    public IOTImage getLarge() {
        return large;
    }

    public void setLarge(IOTImage large) {
        this.large = large;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.small, flags);
        dest.writeParcelable(this.middle, flags);
        dest.writeParcelable(this.large, flags);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling a cover, for instance from
     * IOTAlbum's constructor.
     */
    public static final Parcelable.Creator<IOTCover> CREATOR = new Parcelable.Creator<IOTCover>() {
        @Override
        public IOTCover createFromParcel(Parcel source) {
            return new IOTCover(source);
        }

        @Override
        public IOTCover[] newArray(int size) {
            return new IOTCover[size];
        }
    };
}
