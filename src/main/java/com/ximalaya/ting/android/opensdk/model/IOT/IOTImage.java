/*
 * Parcelable wrapper of one image URL. Gson fills url from the "url" key, and the Parcel
 * constructor and writeToParcel carry that single string across processes.
 */
package com.ximalaya.ting.android.opensdk.model.IOT;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An image URL in the IoT JSON (covers, track images, avatars).
 */
public class IOTImage implements Parcelable {
    @SerializedName("url")
    private String url;

    public IOTImage() {
    }

    /**
     * Reads exactly the one string that writeToParcel writes; a new field must be written and read
     * in the same order on both sides.
     */
    protected IOTImage(Parcel in) {
        this.url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    /**
     * Android looks this static field up by name to rebuild an IOTImage from a Parcel.
     */
    public static final Parcelable.Creator<IOTImage> CREATOR = new Parcelable.Creator<IOTImage>() {
        @Override
        public IOTImage createFromParcel(Parcel source) {
            return new IOTImage(source);
        }

        @Override
        public IOTImage[] newArray(int size) {
            return new IOTImage[size];
        }
    };
}
