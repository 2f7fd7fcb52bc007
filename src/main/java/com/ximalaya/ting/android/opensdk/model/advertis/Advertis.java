package com.ximalaya.ting.android.opensdk.model.advertis;

/**
 * An audio ad the player may play before a sound; handed to IXmAdsStatusListener.onStartPlayAds.
 * The car app plays no ads, so nothing is read from it.
 */
public class Advertis {
}
