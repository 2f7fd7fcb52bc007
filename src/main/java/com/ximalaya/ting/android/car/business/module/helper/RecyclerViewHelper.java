/*
 * Tunes a fragment's RecyclerView: image loads are paused while the list moves and resumed when it
 * stops, and the fling speed cap is lowered through reflection. Cleanup is tied to the fragment's
 * lifecycle through FragmentLifecycleTracker.
 */
package com.ximalaya.ting.android.car.business.module.helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.car.base.FragmentLifecycleTracker;

import java.lang.reflect.Field;

public class RecyclerViewHelper {

    /**
     * 优化 ScrollingState 中图片加载
     * 优化 惯性回弹的最大速度为 1500
     */
    public final static void attachScrollOptimizer(Fragment fragment, RecyclerView view) {
        if (fragment == null || view == null) {
            return;
        }

        // A fragment that is not attached or is being torn down is skipped, since the listener and
        // the Glide calls are bound to it.
        if (!fragment.isAdded() || fragment.isRemoving() || fragment.isDetached()) {
            return;
        }

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both dragging and settling pause requests; only the idle state resumes them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 优化图片加载
                    Glide.with(fragment).resumeRequests();
                } else {
                    Glide.with(fragment).pauseRequests();
                }
            }
        };

        FragmentLifecycleTracker.getInstance().addCallback(fragment, new FragmentLifecycleTracker.PageCallback() {
            @Override
            public void onPageViewCreated(Bundle savedInstanceState) {
            }

            @Override
            public void onPageDestroyed() {
                view.removeOnScrollListener(scrollListener);
                FragmentLifecycleTracker.getInstance().removeCallback(fragment, this);
            }
        });


        view.addOnScrollListener(scrollListener);
        //优化惯性回首的最大速度为 1500
        try {
            // Looked up on the runtime class only; any failure, such as a missing field, is
            // printed and the default cap stays.
            Field maxFlingVelocity = view.getClass().getDeclaredField("mMaxFlingVelocity");
            maxFlingVelocity.setAccessible(true);
            maxFlingVelocity.set(view, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
