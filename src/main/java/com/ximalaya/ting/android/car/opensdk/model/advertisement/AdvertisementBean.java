/*
 * Models an advertisement that Gson parses from snake_case JSON keys: display time, horizontal and
 * vertical covers and logos, a jump route, an audio track and an update time. Any image or the
 * track may be absent, so the has* checks guard the matching getters. getTrackUrl calls hasTrack
 * before it reaches into the nested play info. needUpdate compares a server update time with the
 * stored one.
 */
package com.ximalaya.ting.android.car.opensdk.model.advertisement;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class AdvertisementBean extends XimaIotDataResponse {
    /**
     * 展示时间
     */
    @SerializedName("show_time")
    private int showTime;
    /**
     * 横着的和竖着的封面
     */
    @SerializedName("h_activity_cover")
    private AdvertismentImage coverH;
    @SerializedName("v_activity_cover")
    private AdvertismentImage coverV;

    /**
     * 横着的和竖着的Logo
     */
    @SerializedName("h_logo")
    private AdvertismentImage logoH;
    @SerializedName("v_logo")
    private AdvertismentImage logoV;

    /**
     * 广告跳转路由
     */
    @SerializedName("router")
    private String router;

    /**
     * 广告音频
     */
    @SerializedName("track")
    private IOTTrackFull trackFull;


    /**
     * Defaults to 0 when the JSON has no upd_time. In that case needUpdate(0) is false and any
     * non-zero time reports a change.
     */
    @SerializedName("upd_time")
    private long upTime =0;



    public AdvertisementBean() {
    }

    public int getShowTime() {
        return showTime;
    }

    /**
     * A cover counts as present only when the object exists and its imageCover is non-null and
     * non-empty, so an empty string is treated like a missing image. The logo checks below reach
     * the same result through TextUtils.isEmpty.
     */
    public boolean hasCoverH() {
        return coverH != null && coverH.imageCover != null && coverH.imageCover.length() > 0;
    }

    public AdvertismentImage getCoverH() {
        return coverH;
    }

    public boolean hasCoverV() {
        return coverV != null && coverV.imageCover != null && coverV.imageCover.length() > 0;
    }

    public AdvertismentImage getCoverV() {
        return coverV;
    }

    public boolean hasLogoH() {
        return logoH != null && !TextUtils.isEmpty(logoH.imageCover);
    }

    public AdvertismentImage getLogoH() {
        return logoH;
    }

    public boolean hasLogoV() {
        return logoV != null && !TextUtils.isEmpty(logoV.imageCover);
    }

    public AdvertismentImage getLogoV() {
        return logoV;
    }

    public String getRouter() {
        return router;
    }

    /**
     * Any difference, earlier or later, means an update. For example, a stored 100 and a passed 90
     * still returns true.
     */
    public boolean needUpdate(long upd_time) {
        return upd_time != getUpTime();
    }


    /**
     * Requires play64 to be non-null; play32 is checked for presence before its URL is used when
     * play64's URL is empty.
     */
    public boolean hasTrack() {
        return trackFull != null && trackFull.getPlayInfo() != null && trackFull.getPlayInfo().getPlay64() != null
                && (!TextUtils.isEmpty(trackFull.getPlayInfo().getPlay64().getUrl())
                || (trackFull.getPlayInfo().getPlay32() != null
                && !TextUtils.isEmpty(trackFull.getPlayInfo().getPlay32().getUrl()))
        );
    }

    /**
     * Prefers the play64 URL. When that URL is empty, hasTrack has already proved that play32
     * exists and has a non-empty URL, so the fallback cannot dereference a null play32. Returns
     * null when hasTrack fails.
     */
    public String getTrackUrl() {
        if (hasTrack()) {
            String play64Url = trackFull.getPlayInfo().getPlay64().getUrl();
            if (TextUtils.isEmpty(play64Url)) {
                return trackFull.getPlayInfo().getPlay32().getUrl();
            }
            return play64Url;
        }
        return null;
    }

    public IOTTrackFull getTrackFull() {
        return trackFull;
    }
    public long getUpTime() {
        return upTime;
    }

    public static class AdvertismentImage {
        @SerializedName("image_type")
        private Integer imageType;
        @SerializedName("image_cover")
        private String imageCover;

        public String getImageCover() {
            return imageCover;
        }

        /**
         * A null imageType means false. The comparison unboxes the Integer only after the null
         * check, so only a present value of 1 returns true.
         */
        public boolean isGif() {
            if (imageType == null) {
                return false;
            } else {
                return imageType == 1;
            }
        }
    }
}
