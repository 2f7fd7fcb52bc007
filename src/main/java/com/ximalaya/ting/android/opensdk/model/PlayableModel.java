/*
 * Subclasses extend the Parcel layout by calling super(in) and super.writeToParcel first, so
 * dataId and then kind always lead.
 */
package com.ximalaya.ting.android.opensdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of everything the player plays (Track, Radio, Schedule): an id and a kind ("track",
 * "paid_track", "radio", "schedule", "live_flv"). Two models are equal when they are of the same
 * class and carry the same data id.
 */
public class PlayableModel implements Parcelable {
    private long dataId;
    private String kind;

    public PlayableModel() {
    }

    protected PlayableModel(Parcel in) {
        this.dataId = in.readLong();
        this.kind = in.readString();
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing with getClass rather than instanceof keeps a Radio and another subclass with
        // the same dataId unequal; kind is not compared.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return dataId == ((PlayableModel) o).dataId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id the way Long.hashCode does: dataId 4294967297 gives 4294967297 ^ 1 =
        // 4294967296, which casts to 0.
        return (int) (dataId ^ (dataId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Subclasses call this first and append their own fields. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.dataId);
        dest.writeString(this.kind);
    }

    /**
     * Builds only a plain PlayableModel; each subclass needs its own CREATOR to come back as
     * itself.
     */
    public static final Parcelable.Creator<PlayableModel> CREATOR = new Parcelable.Creator<PlayableModel>() {
        @Override
        public PlayableModel createFromParcel(Parcel source) {
            return new PlayableModel(source);
        }

        @Override
        public PlayableModel[] newArray(int size) {
            return new PlayableModel[size];
        }
    };
}
