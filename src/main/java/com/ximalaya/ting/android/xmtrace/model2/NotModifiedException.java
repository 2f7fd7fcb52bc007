/*
 * A ServiceException subtype for the not-modified case, so callers can catch it apart from other
 * service errors.
 */
package com.ximalaya.ting.android.xmtrace.model2;

/**
 * The config service has no newer config than the one asked about (HTTP 304).
 */
public class NotModifiedException extends ServiceException {

    public NotModifiedException(String message) {
        super(message);
    }
}
