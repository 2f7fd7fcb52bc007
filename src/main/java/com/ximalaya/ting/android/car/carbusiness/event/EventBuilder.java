/*
 * Adds page, action and item setters to the stat contract.
 */
package com.ximalaya.ting.android.car.carbusiness.event;

/**
 * The members of a tracking event that page code fills in through an EventProvider; the event
 * itself is a {@link com.ximalaya.ting.android.car.carbusiness.trace.EventBuilder}.
 */
public interface EventBuilder extends com.ximalaya.ting.android.car.carbusiness.stat.EventBuilder {
    EventBuilder setPage(String page);

    EventBuilder setAction(String action);

    EventBuilder setItem(String item);

    /**
     * Narrows put's return type so it chains into setPage and the other setters without a cast.
     */
    @Override
    EventBuilder put(String key, Object value);
}
