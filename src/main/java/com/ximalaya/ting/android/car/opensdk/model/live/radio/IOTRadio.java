/*
 * Models one broadcast radio station as Gson reads it from server JSON, and can be passed between
 * Android components as a Parcelable. asRadio copies a subset of the fields into the opensdk Radio
 * model, including the four stream URLs held by the nested IOTPlayUrl. writeToParcel and the
 * Parcel constructor must list the fourteen fields in the same order and with matching types, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.ximalaya.ting.android.car.opensdk.model.live.radio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayUrl;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: IOT广播模型
 */
public class IOTRadio extends XimaIotDataResponse implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("kind")
    private String kind;
    @SerializedName("name")
    private String name;
    @SerializedName("intro")
    private String intro;
    @SerializedName("area")
    private String area;
    @SerializedName("playing_program_id")
    private long playingProgramId;
    @SerializedName("playing_program_name")
    private String playingProgramName;
    @SerializedName("support_bitrates")
    private List<Integer> supportBitrates;
    @SerializedName("play_count")
    private int playCount;
    @SerializedName("small_cover_url")
    private String smallCoverUrl;
    @SerializedName("large_cover_url")
    private String largeCoverUrl;
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("fm")
    private String fm;
    /**
     * Nested object holding the stream URLs; it is null when the payload has no play_url key.
     */
    @SerializedName("play_url")
    private IOTPlayUrl playUrl;

    /**
     * Builds a new Radio on every call, so changes to the returned object do not flow back into
     * this instance. kind is fixed to radio whatever this object's own kind holds, and area, fm,
     * updatedAt and supportBitrates are not carried over.
     */
    public Radio asRadio() {
        Radio ret = new Radio();
        ret.setDataId(getId());
        ret.setKind("radio");
        ret.setCoverUrlLarge(getLargeCoverUrl());
        ret.setCoverUrlSmall(getSmallCoverUrl());
        ret.setProgramId(getPlayingProgramId());
        ret.setProgramName(getPlayingProgramName());
        ret.setRadioName(getName());
        ret.setRadioDesc(getIntro());
        ret.setRadioPlayCount(getPlayCount());

        // The URL setters run only when EmptyUtil.isNotEmpty accepts playUrl; otherwise the Radio
        // keeps the URL values it was constructed with.
        IOTPlayUrl playUrl = getPlayUrl();
        if (EmptyUtil.isNotEmpty(playUrl)) {
            ret.setRate24AacUrl(playUrl.getAac24());
            ret.setRate64AacUrl(playUrl.getAac64());
            ret.setRate24TsUrl(playUrl.getTs24());
            ret.setRate64TsUrl(playUrl.getTs64());
        }

        return ret;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getPlayingProgramId() {
        return playingProgramId;
    }

    public void setPlayingProgramId(long playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public String getPlayingProgramName() {
        return playingProgramName;
    }

    public void setPlayingProgramName(String playingProgramName) {
        this.playingProgramName = playingProgramName;
    }

    public List<Integer> getSupportBitrates() {
        return supportBitrates;
    }

    public void setSupportBitrates(List<Integer> supportBitrates) {
        this.supportBitrates = supportBitrates;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public void setSmallCoverUrl(String smallCoverUrl) {
        this.smallCoverUrl = smallCoverUrl;
    }

    public String getLargeCoverUrl() {
        return largeCoverUrl;
    }

    public void setLargeCoverUrl(String largeCoverUrl) {
        this.largeCoverUrl = largeCoverUrl;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getFm() {
        return fm;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public IOTPlayUrl getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(IOTPlayUrl playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must mirror the Parcel constructor field for field; for instance, swapping
        // two adjacent writeString calls would not fail but would silently exchange those two
        // values on the read side.
        dest.writeLong(this.id);
        dest.writeString(this.kind);
        dest.writeString(this.name);
        dest.writeString(this.intro);
        dest.writeString(this.area);
        dest.writeLong(this.playingProgramId);
        dest.writeString(this.playingProgramName);
        // A null bitrate list is written as length -1 and comes back from the constructor as an
        // empty list.
        dest.writeList(this.supportBitrates);
        dest.writeInt(this.playCount);
        dest.writeString(this.smallCoverUrl);
        dest.writeString(this.largeCoverUrl);
        dest.writeLong(this.updatedAt);
        dest.writeString(this.fm);
        // writeParcelable records the concrete class name before the contents, so the reader can
        // recreate playUrl, or null if it was null, without knowing its type in advance.
        dest.writeParcelable(this.playUrl, flags);
    }

    public IOTRadio() {
    }

    protected IOTRadio(Parcel in) {
        this.id = in.readLong();
        this.kind = in.readString();
        this.name = in.readString();
        this.intro = in.readString();
        this.area = in.readString();
        this.playingProgramId = in.readLong();
        this.playingProgramName = in.readString();
        // readList appends into the given list, so it must be created first.
        this.supportBitrates = new ArrayList<Integer>();
        in.readList(this.supportBitrates, Integer.class.getClassLoader());
        this.playCount = in.readInt();
        this.smallCoverUrl = in.readString();
        this.largeCoverUrl = in.readString();
        this.updatedAt = in.readLong();
        this.fm = in.readString();
        // The IOTPlayUrl class loader is passed so the stored class name can be resolved when this
        // parcel is read in another process.
        this.playUrl = in.readParcelable(IOTPlayUrl.class.getClassLoader());
    }

    /**
     * Android finds this field by name when unparcelling IOTRadio; createFromParcel delegates to
     * the protected constructor.
     */
    public static final Parcelable.Creator<IOTRadio> CREATOR = new Parcelable.Creator<IOTRadio>() {
        @Override
        public IOTRadio createFromParcel(Parcel source) {
            return new IOTRadio(source);
        }

        @Override
        public IOTRadio[] newArray(int size) {
            return new IOTRadio[size];
        }
    };
}
