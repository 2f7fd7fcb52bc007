/*
 * Immutable: the single int type is fixed when the event is constructed.
 */
package com.ximalaya.ting.android.car.carbusiness.event.purchase;

/**
 * Posted on the EventBus when playback stops because the sound has to be bought; type 1 is a
 * paid track.
 */
public class PurchaseEvent {
    private final int type;

    public PurchaseEvent(int type) {
        this.type = type;
    }
}
