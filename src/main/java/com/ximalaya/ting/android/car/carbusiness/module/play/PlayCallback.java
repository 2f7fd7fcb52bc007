/*
 * Signals that asynchronous preparation finished and dependent work may proceed.
 */
package com.ximalaya.ting.android.car.carbusiness.module.play;

public interface PlayCallback {
    void onReady();
}
