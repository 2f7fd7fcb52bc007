package com.ximalaya.ting.android.opensdk.player.service;

/**
 * The app's business handle as the player service reaches it (local download paths, old download
 * format, closing the app).
 */
public interface IXmCommonBusinessDispatcher extends IXmCommonBusinessHandle {
}
