/*
 * Receives a string from the page together with a BridgeCallback for replying.
 */
package com.ximalaya.ting.android.car.view.web;

/**
 * 页面回调到java的接口
 */

public interface BridgeHandler {
    void handler(String data, BridgeCallback function);
}
