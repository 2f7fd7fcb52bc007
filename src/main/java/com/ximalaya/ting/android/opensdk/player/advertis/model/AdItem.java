/*
 * Pairs one advertisement id with an AdDetail, under a type tag that starts as "AD".
 */
package com.ximalaya.ting.android.opensdk.player.advertis.model;

public class AdItem {
    private long adId;//-----广告id
    private String adType = "AD";
    private AdDetail detail;

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setDetail(AdDetail detail) {
        this.detail = detail;
    }
}
