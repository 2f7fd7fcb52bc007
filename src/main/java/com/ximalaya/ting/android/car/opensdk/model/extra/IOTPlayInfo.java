/*
 * Bundles the several encoded forms of one sound, each an IOTResources entry under its own JSON
 * key, and makes them Parcelable so they can be passed between Android components. Gson fills the
 * fields through the no-argument constructor. Parcel transport is split across two places:
 * writeToParcel writes the nine entries in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Any field left unset stays null in
 * both paths.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 声音播放信息
 */
public class IOTPlayInfo extends XimaIotDataResponse implements Parcelable {

    /**
     * The nine resource fields below share one type and differ only by JSON key; their declared
     * order need not match the parcel order, which is fixed by writeToParcel and the Parcel
     * constructor.
     */
    @SerializedName("play_32")
    private IOTResources play32;
    @SerializedName("play_64")
    private IOTResources play64;
    @SerializedName("play_24_m4a")
    private IOTResources play24M4a;
    @SerializedName("play_64_m4a")
    private IOTResources play64M4a;
    @SerializedName("play_amr")
    private IOTResources playAmr;
    @SerializedName("download_url")
    private IOTResources downloadUrl;
    @SerializedName("play_24_aac")
    private IOTResources play24Aac;
    @SerializedName("play_64_aac")
    private IOTResources play64Aac;
    @SerializedName("play_128_aac")
    private IOTResources play128Aac;

    /**
     * Used by Gson and by callers building an instance by hand; every field starts null.
     */
    public IOTPlayInfo() {
    }

    /**
     * Reads entries strictly in the order writeToParcel wrote them, since a Parcel has no keys;
     * swapping two lines would silently put one format's resource into another's field. The
     * IOTResources class loader lets each nested parcelable be created, and an entry written as
     * null comes back null.
     */
    protected IOTPlayInfo(Parcel in) {
        play32 = in.readParcelable(IOTResources.class.getClassLoader());
        play64 = in.readParcelable(IOTResources.class.getClassLoader());
        play24M4a = in.readParcelable(IOTResources.class.getClassLoader());
        play64M4a = in.readParcelable(IOTResources.class.getClassLoader());
        playAmr = in.readParcelable(IOTResources.class.getClassLoader());
        downloadUrl = in.readParcelable(IOTResources.class.getClassLoader());
        play24Aac = in.readParcelable(IOTResources.class.getClassLoader());
        play64Aac = in.readParcelable(IOTResources.class.getClassLoader());
        play128Aac = in.readParcelable(IOTResources.class.getClassLoader());
    }

    /**
     * Android requires this static CREATOR to rebuild a Parcelable; createFromParcel hands off to
     * the protected constructor.
     */
    public static final Creator<IOTPlayInfo> CREATOR = new Creator<IOTPlayInfo>() {
        @Override
        public IOTPlayInfo createFromParcel(Parcel in) {
            return new IOTPlayInfo(in);
        }

        @Override
        public IOTPlayInfo[] newArray(int size) {
            return new IOTPlayInfo[size];
        }
    };

    public IOTResources getPlay32() {
        return play32;
    }

    public void setPlay32(IOTResources play32) {
        this.play32 = play32;
    }

    public IOTResources getPlay64() {
        return play64;
    }

    public void setPlay64(IOTResources play64) {
        this.play64 = play64;
    }

    public IOTResources getPlay24M4a() {
        return play24M4a;
    }

    public void setPlay24M4a(IOTResources play24M4a) {
        this.play24M4a = play24M4a;
    }

    public IOTResources getPlay64M4a() {
        return play64M4a;
    }

    public void setPlay64M4a(IOTResources play64M4a) {
        this.play64M4a = play64M4a;
    }

    public IOTResources getPlayAmr() {
        return playAmr;
    }

    public void setPlayAmr(IOTResources playAmr) {
        this.playAmr = playAmr;
    }

    public IOTResources getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(IOTResources downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public IOTResources getPlay24Aac() {
        return play24Aac;
    }

    public void setPlay24Aac(IOTResources play24Aac) {
        this.play24Aac = play24Aac;
    }

    public IOTResources getPlay64Aac() {
        return play64Aac;
    }

    public void setPlay64Aac(IOTResources play64Aac) {
        this.play64Aac = play64Aac;
    }

    public IOTResources getPlay128Aac() {
        return play128Aac;
    }

    public void setPlay128Aac(IOTResources play128Aac) {
        this.play128Aac = play128Aac;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(play32, flags);
        dest.writeParcelable(play64, flags);
        dest.writeParcelable(play24M4a, flags);
        dest.writeParcelable(play64M4a, flags);
        dest.writeParcelable(playAmr, flags);
        dest.writeParcelable(downloadUrl, flags);
        dest.writeParcelable(play24Aac, flags);
        dest.writeParcelable(play64Aac, flags);
        dest.writeParcelable(play128Aac, flags);
    }
}
