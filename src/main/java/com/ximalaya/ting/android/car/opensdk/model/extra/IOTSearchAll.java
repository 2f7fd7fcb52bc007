/*
 * Groups the results of one combined search into three pages, one each for albums, tracks and
 * radios, filled by Gson from the album_list, track_list and radio_list keys. It is neither
 * Parcelable nor derived from the common response type, and a page whose key is missing stays
 * null.
 */
package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

/**
 * all搜索后的信息
 */
public class IOTSearchAll {

    @SerializedName("album_list")
    private IOTPage<IOTAlbumPay> albumList;
    @SerializedName("track_list")
    private IOTPage<IOTTrackFull> trackList;
    @SerializedName("radio_list")
    private IOTPage<IOTRadio> radioList;

    /**
     * Returns null when the response has no album_list key, so callers must check before reading
     * the page.
     */
    public IOTPage<IOTAlbumPay> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(IOTPage<IOTAlbumPay> albumList) {
        this.albumList = albumList;
    }

    public IOTPage<IOTTrackFull> getTrackList() {
        return trackList;
    }

    public void setTrackList(IOTPage<IOTTrackFull> trackList) {
        this.trackList = trackList;
    }

    public IOTPage<IOTRadio> getRadioList() {
        return radioList;
    }

    public void setRadioList(IOTPage<IOTRadio> radioList) {
        this.radioList = radioList;
    }
}
