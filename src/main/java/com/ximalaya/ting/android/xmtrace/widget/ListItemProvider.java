/*
 * Lets trace code turn a list position into the object bound at that position.
 */
package com.ximalaya.ting.android.xmtrace.widget;

/**
 * An adapter that hands the trace SDK the data item shown at a position.
 */
public interface ListItemProvider {

    Object getItem(int position);
}
