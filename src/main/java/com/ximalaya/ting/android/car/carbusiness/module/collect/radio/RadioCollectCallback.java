/*
 * Signals that a save of the radio list has finished.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

public interface RadioCollectCallback {
    void onComplete();
}
