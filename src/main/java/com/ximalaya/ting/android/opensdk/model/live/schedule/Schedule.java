/*
 * Carries one radio programme slot as a playable item that can be parcelled: the radio it belongs
 * to, its start and end times as text, a replay URL and the Program it relates to. Android
 * rebuilds it through CREATOR, which calls the Parcel constructor. That constructor lets
 * PlayableModel read its own part first, then reads this class's fields in the same sequence
 * writeToParcel emits them, so a new field must go at the same position in both.
 */
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;

/**
 * One programme slot in a radio's daily schedule (kind "schedule"); built by IOTSchedule.asSchedule.
 */
public class Schedule extends PlayableModel {
    private long radioId;
    private String radioName;
    private int radioPlayCount;
    /**
     * Start and end are kept as text. XmPlayerManager.minuteOfDay reads the part after the last
     * space as "HH:mm", so a value ending in "08:30" counts as minute 510.
     */
    private String startTime;
    private String endTime;
    private long updateAt;
    /** Replay stream of a programme that has already been broadcast. */
    private String listenBackUrl;
    /**
     * May be null. XmPlayerManager.playRadioSchedule checks for null before copying the radio's
     * live stream URLs into it, and it copies them only when the programme id matches the radio's
     * current one.
     */
    private Program relatedProgram;

    public Schedule() {
    }

    protected Schedule(Parcel in) {
        // This call has to come first because writeToParcel also writes the parent's fields before
        // this class's fields.
        super(in);
        this.radioId = in.readLong();
        this.radioName = in.readString();
        this.radioPlayCount = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.updateAt = in.readLong();
        this.listenBackUrl = in.readString();
        // Program's class loader is passed so the nested parcelable's class can be resolved; a
        // null written by writeParcelable reads back as null.
        this.relatedProgram = in.readParcelable(Program.class.getClassLoader());
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public int getRadioPlayCount() {
        return radioPlayCount;
    }

    public void setRadioPlayCount(int radioPlayCount) {
        this.radioPlayCount = radioPlayCount;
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

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public String getListenBackUrl() {
        return listenBackUrl;
    }

    public void setListenBackUrl(String listenBackUrl) {
        this.listenBackUrl = listenBackUrl;
    }

    public Program getRelatedProgram() {
        return relatedProgram;
    }

    public void setRelatedProgram(Program relatedProgram) {
        this.relatedProgram = relatedProgram;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so there are no special content
        // flags.
        return 0;
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.radioId);
        dest.writeString(this.radioName);
        dest.writeInt(this.radioPlayCount);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeLong(this.updateAt);
        dest.writeString(this.listenBackUrl);
        dest.writeParcelable(this.relatedProgram, flags);
    }

    /**
     * Android's Parcelable contract needs a public static field named CREATOR. newArray only
     * allocates the array, so every slot starts as null.
     */
    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel source) {
            return new Schedule(source);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
