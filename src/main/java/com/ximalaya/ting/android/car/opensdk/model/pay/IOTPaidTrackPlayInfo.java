/*
 * Holds the playback details of a paid track as Gson fills them from a JSON response: the track
 * id, a price type and price duration, and three stream URLs each paired with a size, one pair per
 * bitrate tier labelled 24, 64 and 128. Getters and setters store and return values with no
 * checks, so keys absent from the JSON leave null strings and zero numbers.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 付费音频的播放信息
 */
public class IOTPaidTrackPlayInfo extends XimaIotDataResponse {
    /**
     * Kept as text, so a caller holding a numeric track id must convert one side before comparing.
     */
    @SerializedName("track_id")
    private String trackId;
    @SerializedName("price_type")
    private int priceType;
    @SerializedName("price_duration")
    private long priceDuration;
    /**
     * Each URL goes with the size field that shares its tier number, for example playUrl64Acc with
     * playSize64Acc; the sizes are int, so they cannot hold values above Integer.MAX_VALUE.
     */
    @SerializedName("play_url_24_aac")
    private String playUrl24Acc;
    @SerializedName("play_size_24_aac")
    private int playSize24Acc;
    @SerializedName("play_url_64_aac")
    private String playUrl64Acc;
    @SerializedName("play_size_64_aac")
    private int playSize64Acc;
    @SerializedName("play_url_128_aac")
    private String playUrl128Acc;
    @SerializedName("play_size_128_aac")
    private int playSize128Acc;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public long getPriceDuration() {
        return priceDuration;
    }

    public void setPriceDuration(long priceDuration) {
        this.priceDuration = priceDuration;
    }

    public String getPlayUrl24Acc() {
        return playUrl24Acc;
    }

    public void setPlayUrl24Acc(String playUrl24Acc) {
        this.playUrl24Acc = playUrl24Acc;
    }

    public int getPlaySize24Acc() {
        return playSize24Acc;
    }

    public void setPlaySize24Acc(int playSize24Acc) {
        this.playSize24Acc = playSize24Acc;
    }

    public String getPlayUrl64Acc() {
        return playUrl64Acc;
    }

    public void setPlayUrl64Acc(String playUrl64Acc) {
        this.playUrl64Acc = playUrl64Acc;
    }

    public int getPlaySize64Acc() {
        return playSize64Acc;
    }

    public void setPlaySize64Acc(int playSize64Acc) {
        this.playSize64Acc = playSize64Acc;
    }

    public String getPlayUrl128Acc() {
        return playUrl128Acc;
    }

    public void setPlayUrl128Acc(String playUrl128Acc) {
        this.playUrl128Acc = playUrl128Acc;
    }

    public int getPlaySize128Acc() {
        return playSize128Acc;
    }

    public void setPlaySize128Acc(int playSize128Acc) {
        this.playSize128Acc = playSize128Acc;
    }
}
