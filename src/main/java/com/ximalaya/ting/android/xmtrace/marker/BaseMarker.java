/*
 * Declares a member-less marker interface that other marker interfaces extend.
 */
package com.ximalaya.ting.android.xmtrace.marker;

public interface BaseMarker {
}
