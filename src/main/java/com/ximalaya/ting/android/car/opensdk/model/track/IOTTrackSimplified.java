/*
 * Gson bean for a short track that can also travel inside a Parcel. Gson fills it through the
 * no-arg constructor. Parceling writes the five fields with writeToParcel, and CREATOR rebuilds an
 * object through the Parcel constructor. That constructor must read the fields in exactly the
 * order and types they were written.
 */
package com.ximalaya.ting.android.car.opensdk.model.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The short form of a track the server sends as an album's last updated track.
 */
public class IOTTrackSimplified implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("duration")
    private int duration;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("updated_at")
    private long updatedAt;

    public IOTTrackSimplified() {
    }

    /**
     * Reads long, String, int, long, long; changing the order or a type here without the same
     * change in writeToParcel shifts every later field.
     */
    protected IOTTrackSimplified(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.duration = in.readInt();
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public int describeContents() {
        // 0: the parceled data holds no file descriptors.
        return 0;
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.duration);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
    }

    /**
     * Android finds this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<IOTTrackSimplified> CREATOR = new Parcelable.Creator<IOTTrackSimplified>() {
        @Override
        public IOTTrackSimplified createFromParcel(Parcel source) {
            return new IOTTrackSimplified(source);
        }

        @Override
        public IOTTrackSimplified[] newArray(int size) {
            // The array comes back filled with nulls; Android fills its slots.
            return new IOTTrackSimplified[size];
        }
    };
}
