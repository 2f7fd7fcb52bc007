/*
 * A radio station the player can play. PlayableModel supplies the id and kind, and this class adds
 * station, programme, cover, stream and time fields. Its Parcel layout is the PlayableModel layout
 * followed by the Radio fields, so the constructor and writeToParcel must both handle the
 * superclass first and then keep the same order.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * A live radio station (kind "radio") as the player plays it; built by IOTRadio.asRadio.
 */
public class Radio extends PlayableModel {
    /**
     * equals and hashCode are inherited, so two Radios with the same dataId are equal even when
     * these fields, scheduleID included, differ.
     */
    private String radioName;
    private String radioDesc;
    private int radioPlayCount;
    /**
     * programId and programName are set independently of scheduleID; nothing here keeps them
     * consistent.
     */
    private long programId;
    private String programName;
    /** Id of the schedule this radio was built from, when it was. */
    private long scheduleID;
    private String coverUrlSmall;
    private String coverUrlLarge;
    /**
     * Four stream URLs, each set independently; any may be null, and a null one survives the
     * Parcel as null.
     */
    private String rate24AacUrl;
    private String rate24TsUrl;
    private String rate64AacUrl;
    private String rate64TsUrl;
    /**
     * Kept as strings; this class never parses or compares them, so their format is whatever the
     * caller set.
     */
    private String startTime;
    private String endTime;

    public Radio() {
    }

    protected Radio(Parcel in) {
        // Reads dataId and kind first, because writeToParcel writes them first through super.
        super(in);
        this.radioName = in.readString();
        this.radioDesc = in.readString();
        this.radioPlayCount = in.readInt();
        this.programId = in.readLong();
        this.programName = in.readString();
        this.scheduleID = in.readLong();
        this.coverUrlSmall = in.readString();
        this.coverUrlLarge = in.readString();
        this.rate24AacUrl = in.readString();
        this.rate24TsUrl = in.readString();
        this.rate64AacUrl = in.readString();
        this.rate64TsUrl = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    public int getRadioPlayCount() {
        return radioPlayCount;
    }

    public void setRadioPlayCount(int radioPlayCount) {
        this.radioPlayCount = radioPlayCount;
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

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, because the Parcel constructor calls super(in) before it reads
        // radioName.
        super.writeToParcel(dest, flags);
        dest.writeString(this.radioName);
        dest.writeString(this.radioDesc);
        dest.writeInt(this.radioPlayCount);
        dest.writeLong(this.programId);
        dest.writeString(this.programName);
        dest.writeLong(this.scheduleID);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.coverUrlLarge);
        dest.writeString(this.rate24AacUrl);
        dest.writeString(this.rate24TsUrl);
        dest.writeString(this.rate64AacUrl);
        dest.writeString(this.rate64TsUrl);
        dest.writeString(this.startTime);
        // A new field must be written here after endTime and read after endTime in the
        // constructor.
        dest.writeString(this.endTime);
    }

    /**
     * Hides PlayableModel.CREATOR, so a Radio read from a Parcel comes back as a Radio with all
     * its fields rather than as a bare PlayableModel.
     */
    public static final Parcelable.Creator<Radio> CREATOR = new Parcelable.Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel source) {
            return new Radio(source);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };
}
