/*
 * Wraps LinearLayoutManager's layout pass in a catch for IndexOutOfBoundsException that logs the
 * message and skips that pass, and turns off predictive item animations.
 */
package com.ximalaya.ting.android.car.view.layoutmanager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists whose data is replaced while a layout is pending: the
 * RecyclerView's "inconsistency detected" index error is logged and that layout pass dropped
 * instead of crashing, and no predictive animations are run.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("LinearLayoutManager", "layout dropped: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With this false, RecyclerView does no pre-layout pass for animations, so changes simply
        // appear.
        return false;
    }
}
