/*
 * Holds one broadcast schedule entry parsed from JSON by Gson. asSchedule converts it into the
 * SDK's Schedule model and builds a nested Program from the related program and the playback URLs.
 * The radio name and picture are filled through their setters and travel through a Parcel together
 * with the JSON fields. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, so that an instance survives being passed between Android components.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayUrl;
import com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

public class IOTSchedule extends XimaIotDataResponse implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("radio_id")
    private int radioId;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("update_at")
    private long updateAt;

    @SerializedName("related_program")
    private IOTProgram relatedProgram;

    @SerializedName("back_play_info")
    private IOTPlayUrl backPlayInfo;

    @SerializedName("kind")
    private String kind;

    /**
     * Builds a new Schedule on each call and always attaches a Program, even when relatedProgram
     * is null; in that case the Program keeps its default values. The schedule's listen-back URL
     * and the program's 64-rate AAC URL both come from aac64. The back picture comes from
     * radioPic, but only when backPlayInfo is present, so without playback info no URL or picture
     * is set.
     */
    public Schedule asSchedule() {
        Schedule schedule = new Schedule();
        schedule.setEndTime(getEndTime());
        schedule.setStartTime(getStartTime());
        schedule.setRadioId(getRadioId());

        IOTProgram relatedProgram = getRelatedProgram();
        Program program = new Program();
        if (relatedProgram != null) {
            program.setUpdateAt(relatedProgram.getUpdatedAt());
            program.setProgramName(relatedProgram.getProgramName());
            program.setProgramId(relatedProgram.getId());
        }
        IOTPlayUrl backPlayInfo = getBackPlayInfo();
        if (backPlayInfo != null) {
            schedule.setListenBackUrl(backPlayInfo.getAac64());
            program.setRate24AacUrl(backPlayInfo.getAac24());
            program.setRate24TsUrl(backPlayInfo.getTs24());
            program.setRate64AacUrl(backPlayInfo.getAac64());
            program.setRate64TsUrl(backPlayInfo.getTs64());
            program.setBackPicUrl(getRadioPic());
        }
        schedule.setUpdateAt(getUpdateAt());
        schedule.setKind(getKind());
        // The schedule's data id is this entry's own id, while radioId, set above, identifies the
        // station.
        schedule.setDataId(getId());
        schedule.setRelatedProgram(program);
        schedule.setRadioName(getRadioName());

        return schedule;
    }

    /**
     * Unlike the JSON fields above, this has no SerializedName annotation; asSchedule copies it
     * into the Schedule and the Parcel methods carry it.
     */
    private String radioName;

    public String getRadioName() {
        return this.radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    /**
     * asSchedule uses this only as the program's back picture, and only when back play info
     * exists.
     */
    private String radioPic;

    public String getRadioPic() {
        return radioPic;
    }

    public void setRadioPic(String radioPic) {
        this.radioPic = radioPic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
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

    public IOTProgram getRelatedProgram() {
        return relatedProgram;
    }

    public void setRelatedProgram(IOTProgram relatedProgram) {
        this.relatedProgram = relatedProgram;
    }

    public IOTPlayUrl getBackPlayInfo() {
        return backPlayInfo;
    }

    public void setBackPlayInfo(IOTPlayUrl backPlayInfo) {
        this.backPlayInfo = backPlayInfo;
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
        // Fields are written in this order: id, radioId, start, end, updateAt, related program,
        // back play info, kind, radio name, radio picture. The Parcel constructor reads in exactly
        // this order, so a new field must be added at the same position in both.
        dest.writeInt(this.id);
        dest.writeInt(this.radioId);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeLong(this.updateAt);
        dest.writeParcelable(this.relatedProgram, flags);
        dest.writeParcelable(this.backPlayInfo, flags);
        dest.writeString(this.kind);
        dest.writeString(this.radioName);
        dest.writeString(this.radioPic);
    }

    public IOTSchedule() {
    }

    protected IOTSchedule(Parcel in) {
        this.id = in.readInt();
        this.radioId = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.updateAt = in.readLong();
        // Nested parcelables are read with their own class loaders so that their CREATOR fields
        // can be found.
        this.relatedProgram = in.readParcelable(IOTProgram.class.getClassLoader());
        this.backPlayInfo = in.readParcelable(IOTPlayUrl.class.getClassLoader());
        this.kind = in.readString();
        this.radioName = in.readString();
        this.radioPic = in.readString();
    }

    public static final Parcelable.Creator<IOTSchedule> CREATOR = new Parcelable.Creator<IOTSchedule>() {
        @Override
        public IOTSchedule createFromParcel(Parcel source) {
            return new IOTSchedule(source);
        }

        @Override
        public IOTSchedule[] newArray(int size) {
            return new IOTSchedule[size];
        }
    };
}
