/*
 * Models one live program from the server: Gson fills it from JSON, and as a Parcelable it can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle fields
 * in exactly the same order and with matching types, because a Parcel carries no field names;
 * CREATOR calls that constructor to rebuild instances. Only the fields declared in this class go
 * into the parcel.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: IOT直播节目
 */
public class IOTProgram extends XimaIotDataResponse implements Parcelable {
    /**
     * Android looks up this static field by name to unparcel the class; createFromParcel delegates
     * to the protected constructor and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram> CREATOR = new Parcelable.Creator<com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram>() {
        @Override
        public com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram createFromParcel(Parcel source) {
            return new com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram(source);
        }

        @Override
        public com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram[] newArray(int size) {
            return new com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram[size];
        }
    };

    @SerializedName("id")
    private long id;
    @SerializedName("program_name")
    private String programName;
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("kind")
    private String kind;
    @SerializedName("support_bitrates")
    private List<Integer> supportBitrates;
    @SerializedName("live_announcers")
    private List<IOTAnnouncer> liveAnnouncers;
    @SerializedName("played_secs")
    private int playedSecs;
    @SerializedName("started_at")
    private long startedAt;
    @SerializedName("ended_at")
    private long endedAt;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public List<Integer> getSupportBitrates() {
        return supportBitrates;
    }

    public void setSupportBitrates(List<Integer> supportBitrates) {
        this.supportBitrates = supportBitrates;
    }

    public List<IOTAnnouncer> getLiveAnnouncers() {
        return liveAnnouncers;
    }

    public void setLiveAnnouncers(List<IOTAnnouncer> liveAnnouncers) {
        this.liveAnnouncers = liveAnnouncers;
    }

    public int getPlayedSecs() {
        return playedSecs;
    }

    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public void setEndedAt(long endedAt) {
        this.endedAt = endedAt;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, update time, kind, bitrates, announcers, played seconds, start,
        // end; the constructor below reads back in that order, so adding a field means inserting
        // it at the same position in both.
        dest.writeLong(this.id);
        dest.writeString(this.programName);
        dest.writeLong(this.updatedAt);
        dest.writeString(this.kind);
        // writeList tags each element with its type, and a null list is written as a length of -1.
        dest.writeList(this.supportBitrates);
        // writeTypedList stores only each announcer's own data, relying on IOTAnnouncer.CREATOR to
        // rebuild them on the read side.
        dest.writeTypedList(this.liveAnnouncers);
        dest.writeInt(this.playedSecs);
        dest.writeLong(this.startedAt);
        dest.writeLong(this.endedAt);
    }

    public IOTProgram() {
    }

    protected IOTProgram(Parcel in) {
        this.id = in.readLong();
        this.programName = in.readString();
        this.updatedAt = in.readLong();
        this.kind = in.readString();
        // A fresh list is needed because readList appends into the list it is given; when the
        // writer stored a null list, this leaves an empty list rather than null.
        this.supportBitrates = new ArrayList<Integer>();
        in.readList(this.supportBitrates, Integer.class.getClassLoader());
        // Returns null when a null announcer list was written, so unlike supportBitrates this
        // field survives a round trip as null.
        this.liveAnnouncers = in.createTypedArrayList(IOTAnnouncer.CREATOR);
        this.playedSecs = in.readInt();
        this.startedAt = in.readLong();
        this.endedAt = in.readLong();
    }
}
