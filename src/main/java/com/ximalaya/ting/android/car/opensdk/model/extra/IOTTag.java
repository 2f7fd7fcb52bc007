/*
 * Holds one tag as a name and a kind, both strings mapped from the JSON keys of the same names,
 * and makes it Parcelable. writeToParcel writes name then kind, and the protected constructor,
 * reached through CREATOR, reads them back in that order, so a missing value stays null on both
 * sides.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 标签信息
 */
public class IOTTag extends XimaIotDataResponse implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("kind")
    private String kind;

    public IOTTag() {
    }

    /**
     * Reads name then kind; since both are strings, reversing the order here or in writeToParcel
     * would swap them without any error.
     */
    protected IOTTag(Parcel in) {
        name = in.readString();
        kind = in.readString();
    }

    public static final Creator<IOTTag> CREATOR = new Creator<IOTTag>() {
        @Override
        public IOTTag createFromParcel(Parcel in) {
            return new IOTTag(in);
        }

        @Override
        public IOTTag[] newArray(int size) {
            return new IOTTag[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel layout: name first, then kind.
        dest.writeString(name);
        dest.writeString(kind);
    }
}
