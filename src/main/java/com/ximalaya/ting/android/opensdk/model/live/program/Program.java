/*
 * Parcelable programme record holding scalar and URL fields plus an Announcer list. writeToParcel
 * writes them and the Parcel constructor reads them back in the same nine-field order.
 */
package com.ximalaya.ting.android.opensdk.model.live.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.opensdk.model.album.Announcer;

import java.util.List;

/**
 * The programme a Schedule broadcasts, with its replay stream URLs.
 */
public class Program implements Parcelable {
    private long programId;
    private String programName;
    private long updateAt;
    private String backPicUrl;
    /**
     * Four stream URLs, one for each rate and container pair; each is set separately, and any may
     * be null.
     */
    private String rate24AacUrl;
    private String rate24TsUrl;
    private String rate64AacUrl;
    private String rate64TsUrl;
    /**
     * There is no setter, and getAnnouncerList returns this list itself, so a caller that changes
     * it changes the programme.
     */
    private List<Announcer> announcerList;

    public Program() {
    }

    protected Program(Parcel in) {
        this.programId = in.readLong();
        this.programName = in.readString();
        this.updateAt = in.readLong();
        this.backPicUrl = in.readString();
        this.rate24AacUrl = in.readString();
        this.rate24TsUrl = in.readString();
        this.rate64AacUrl = in.readString();
        this.rate64TsUrl = in.readString();
        // createTypedArrayList pairs with writeTypedList: a null list comes back null, and each
        // element is rebuilt through Announcer.CREATOR.
        this.announcerList = in.createTypedArrayList(Announcer.CREATOR);
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public void setRate24AacUrl(String rate24AacUrl) {
        this.rate24AacUrl = rate24AacUrl;
    }

    public String getRate24TsUrl() {
        return rate24TsUrl;
    }

    public void setRate24TsUrl(String rate24TsUrl) {
        this.rate24TsUrl = rate24TsUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public void setRate64AacUrl(String rate64AacUrl) {
        this.rate64AacUrl = rate64AacUrl;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }

    public void setRate64TsUrl(String rate64TsUrl) {
        this.rate64TsUrl = rate64TsUrl;
    }

    public List<Announcer> getAnnouncerList() {
        return announcerList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.programId);
        dest.writeString(this.programName);
        dest.writeLong(this.updateAt);
        dest.writeString(this.backPicUrl);
        dest.writeString(this.rate24AacUrl);
        dest.writeString(this.rate24TsUrl);
        dest.writeString(this.rate64AacUrl);
        dest.writeString(this.rate64TsUrl);
        // Stays last to match the read order in the Parcel constructor.
        dest.writeTypedList(this.announcerList);
    }

    /**
     * Android finds this static field by name when it unparcels a Program.
     */
    public static final Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}
