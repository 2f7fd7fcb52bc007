/*
 * A RecyclerView that reports it can scroll horizontally in either direction at all times.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    public HorizontalRecyclerView(Context context)
    {
        super(context);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Returned for both directions whatever the content, so a parent that checks its children
        // before taking a horizontal drag leaves the drag to this view.
        return true;
    }
}
