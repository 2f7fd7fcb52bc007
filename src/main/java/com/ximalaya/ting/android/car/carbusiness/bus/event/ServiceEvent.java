/*
 * Immutable holder of any object, null included; getValue returns exactly the reference given to
 * the constructor.
 */
package com.ximalaya.ting.android.car.carbusiness.bus.event;

/**
 * An event for the external control service; its value is broadcast to the bound clients.
 */
public class ServiceEvent {
    private final Object value;

    public ServiceEvent(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
