/*
 * Holds a list of AdItem; setAds keeps the caller's list reference itself.
 */
package com.ximalaya.ting.android.opensdk.player.advertis.model;

import java.util.List;

public class AdList {
    private List<AdItem> ads;


    public void setAds(List<AdItem> ads) {
        this.ads = ads;
    }
}
