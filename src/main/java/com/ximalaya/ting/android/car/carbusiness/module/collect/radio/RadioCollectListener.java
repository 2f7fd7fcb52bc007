/*
 * Observer for changes to the collected radio list.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

public interface RadioCollectListener {

    /**
     * The service sends 4097 after an add, 4098 after a removal, and 4100 with id -1 for a
     * whole-list refresh.
     */
    void onChange(int eventType,long radioId);
}
