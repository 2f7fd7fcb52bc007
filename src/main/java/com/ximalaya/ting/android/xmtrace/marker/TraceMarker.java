/*
 * Empty marker interface extending BaseMarker; it adds no members.
 */
package com.ximalaya.ting.android.xmtrace.marker;

public interface TraceMarker extends BaseMarker{

}
