/*
 * Single-method callback that carries one string of data back to the page side.
 */
package com.ximalaya.ting.android.car.view.web;

/**
 * 回调到页面的接口
 */

public interface BridgeCallback {
    void onCallBack(String data);
}
