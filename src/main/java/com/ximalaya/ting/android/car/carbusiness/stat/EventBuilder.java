/*
 * put returns the builder so parameters chain, get reads a stored value back, and send ends the
 * event.
 */
package com.ximalaya.ting.android.car.carbusiness.stat;

/**
 * The members of a tracking event that page timing reads and completes; the event itself is a
 * {@link com.ximalaya.ting.android.car.carbusiness.trace.EventBuilder}.
 */
public interface EventBuilder {
    Object get(String key);

    EventBuilder put(String key, Object value);

    void send();
}
