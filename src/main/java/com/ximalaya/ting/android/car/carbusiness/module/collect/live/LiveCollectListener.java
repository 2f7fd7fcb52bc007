/*
 * Callback that tells observers the live follow state has changed.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.live;

public interface LiveCollectListener {
    void change();
}
