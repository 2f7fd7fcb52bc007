/*
 * Callback with no arguments, fired when album subscriptions may have changed.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.album;

/**
 * 代表专辑订阅关系改变
 */
public interface AlbumSubscriptionListener {

    void onChange();

}
