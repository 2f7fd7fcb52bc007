/*
 * Declared here but returns the event-package builder, so callers can chain setPage, setAction and
 * setItem.
 */
package com.ximalaya.ting.android.car.carbusiness.trace;

/**
 * Supplies the tracking event of a page or tab host; the caller fills in the action and sends it.
 */
public interface EventProvider {
    com.ximalaya.ting.android.car.carbusiness.event.EventBuilder provideEvent();
}
