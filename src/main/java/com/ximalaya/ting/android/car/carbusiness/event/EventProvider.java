package com.ximalaya.ting.android.car.carbusiness.event;

/**
 * The page-side name of the tracking event provider.
 */
public interface EventProvider extends com.ximalaya.ting.android.car.carbusiness.trace.EventProvider {
}
