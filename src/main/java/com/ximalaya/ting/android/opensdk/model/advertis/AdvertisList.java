package com.ximalaya.ting.android.opensdk.model.advertis;

/**
 * The ads fetched for a sound; handed to IXmAdsStatusListener.onGetAdsInfo. The car app plays no
 * ads, so nothing is read from it.
 */
public class AdvertisList {
}
