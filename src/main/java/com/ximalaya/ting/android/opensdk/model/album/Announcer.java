/*
 * Announcer data that can cross processes. The Parcel constructor and writeToParcel keep the same
 * four-field order, and Program parcels whole lists of these through CREATOR.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Announcer of a track or programme, as shown on the play page; built by IOTAnnouncer.asAnouncer.
 */
public class Announcer implements Parcelable {
    /**
     * avatarUrl and verified have setters but no getters here.
     */
    private long announcerId;
    private String nickname;
    private String avatarUrl;
    private boolean verified;

    public Announcer() {
    }

    protected Announcer(Parcel in) {
        this.announcerId = in.readLong();
        this.nickname = in.readString();
        this.avatarUrl = in.readString();
        // verified travels as a byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        this.verified = in.readByte() != 0;
    }

    /** Same as getNickname; the widget reads the programme announcer under this name. */
    public String getNickName() {
        return nickname;
    }

    public long getAnnouncerId() {
        return announcerId;
    }

    public void setAnnouncerId(long announcerId) {
        this.announcerId = announcerId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.announcerId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatarUrl);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
    }

    /**
     * Program.createTypedArrayList uses this, so the Announcer lists in a Program are rebuilt as
     * Announcer objects.
     */
    public static final Parcelable.Creator<Announcer> CREATOR = new Parcelable.Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel source) {
            return new Announcer(source);
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };
}
