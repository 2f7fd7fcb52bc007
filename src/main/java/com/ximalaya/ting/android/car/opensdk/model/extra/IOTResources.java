/*
 * Holds one downloadable resource, a URL string and a long size, mapped from the JSON keys url and
 * size and made Parcelable. writeToParcel writes url then size, and the protected constructor
 * reads them back in that order; IOTPlayInfo nests nine of these.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTResources extends XimaIotDataResponse implements Parcelable {

    @SerializedName("url")
    private String url;
    /**
     * A primitive long, so an absent size reads as 0.
     */
    @SerializedName("size")
    private long size;

    public IOTResources() {
    }

    /**
     * Must read url before size, matching writeToParcel.
     */
    protected IOTResources(Parcel in) {
        url = in.readString();
        size = in.readLong();
    }

    public static final Creator<IOTResources> CREATOR = new Creator<IOTResources>() {
        @Override
        public IOTResources createFromParcel(Parcel in) {
            return new IOTResources(in);
        }

        @Override
        public IOTResources[] newArray(int size) {
            return new IOTResources[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is url followed by size; a null url round-trips as null.
        dest.writeString(url);
        dest.writeLong(size);
    }
}
