/*
 * Holds one guess-you-like recommendation read from JSON by Gson: an int content type, reason,
 * source and track strings, and an album record and a track record, on top of the base response
 * fields. The accessor names differ from the field names, but Gson binds by field and
 * SerializedName, so renaming the methods leaves parsing unchanged.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class IOTRecommendGuessLike extends XimaIotDataResponse {
    @SerializedName( "content_type")
    private int content_type;
    @SerializedName( "rec_reason")
    private String rec_reason;
    @SerializedName( "rec_src")
    private String rec_src;
    @SerializedName( "rec_track")
    private String rec_track;
    @SerializedName( "album")
    private IOTAlbumFull iotAlbumFull;
    /**
     * This field is read through getIotTrackFull and written through setTrack. The album and the
     * track come from separate keys, and nothing here requires either one, so both may be null.
     */
    @SerializedName( "track")
    private IOTTrackFull track;

    public void setContentType(int content_type) {
        this.content_type = content_type;
    }

    public int getContentType() {
        return content_type;
    }

    public void setIotAlbumFull(IOTAlbumFull IOTAlbumFull) {
        this.iotAlbumFull = IOTAlbumFull;
    }

    public IOTAlbumFull getIotAlbumFull() {
        return iotAlbumFull;
    }

    public void setTrack(IOTTrackFull track) {
        this.track = track;
    }

    public IOTTrackFull getIotTrackFull() {
        return track;
    }

    public void setRecSrc(String rec_src) {
        this.rec_src = rec_src;
    }

    public String getRecSrc() {
        return rec_src;
    }

    public void setRecTrack(String rec_track) {
        this.rec_track = rec_track;
    }

    public String getRecTrack() {
        return rec_track;
    }

    public void setRecReason(String rec_reason) {
        this.rec_reason = rec_reason;
    }

    public String getRecReason() {
        return rec_reason;
    }

}
