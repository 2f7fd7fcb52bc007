/*
 * Holds up to four playback URLs for one item, keyed aac24, aac64, ts24 and ts64 in the JSON, and
 * makes them Parcelable. writeToParcel writes the four strings in a fixed order and the protected
 * constructor, through CREATOR, reads them back in that order; a missing URL stays null and
 * round-trips as null.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTPlayUrl extends XimaIotDataResponse implements Parcelable {

    @SerializedName("aac24")
    private String aac24;
    @SerializedName("aac64")
    private String aac64;
    @SerializedName("ts24")
    private String ts24;
    @SerializedName("ts64")
    private String ts64;

    public IOTPlayUrl() {
    }

    /**
     * The read order must equal the write order in writeToParcel, because all four values are
     * plain strings and a swap could not be detected.
     */
    protected IOTPlayUrl(Parcel in) {
        aac24 = in.readString();
        aac64 = in.readString();
        ts24 = in.readString();
        ts64 = in.readString();
    }

    public static final Creator<IOTPlayUrl> CREATOR = new Creator<IOTPlayUrl>() {
        @Override
        public IOTPlayUrl createFromParcel(Parcel in) {
            return new IOTPlayUrl(in);
        }

        @Override
        public IOTPlayUrl[] newArray(int size) {
            return new IOTPlayUrl[size];
        }
    };

    public String getAac24() {
        return aac24;
    }

    public void setAac24(String aac24) {
        this.aac24 = aac24;
    }

    public String getAac64() {
        return aac64;
    }

    public void setAac64(String aac64) {
        this.aac64 = aac64;
    }

    public String getTs24() {
        return ts24;
    }

    public void setTs24(String ts24) {
        this.ts24 = ts24;
    }

    public String getTs64() {
        return ts64;
    }

    public void setTs64(String ts64) {
        this.ts64 = ts64;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aac24);
        dest.writeString(this.aac64);
        dest.writeString(this.ts24);
        dest.writeString(this.ts64);
    }
}
