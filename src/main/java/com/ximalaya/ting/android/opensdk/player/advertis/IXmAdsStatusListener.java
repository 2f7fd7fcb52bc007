/*
 * In XmPlayerService the ad engine reaches only onStartPlayAds, with a null ad and position 0,
 * onCompletePlayAds and onError. After either of the last two, the ad engine has already been
 * released.
 */
package com.ximalaya.ting.android.opensdk.player.advertis;

import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;

/**
 * Ad events. The player has no ad service of its own; it calls these while it plays an ad file
 * that the app hands it (XmPlayerManager.playAdsFile(String)).
 */
public interface IXmAdsStatusListener {
    void onStartGetAdsInfo();

    void onGetAdsInfo(AdvertisList advertisList);

    void onAdsStartBuffering();

    void onAdsStopBuffering();

    void onStartPlayAds(Advertis advertis, int position);

    void onCompletePlayAds();

    void onError(int what, int extra);
}
