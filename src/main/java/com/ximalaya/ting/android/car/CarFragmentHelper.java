/*
 * Walks a page's view tree when its view is destroyed and clears the Glide request bound to each
 * ImageView found.
 */
package com.ximalaya.ting.android.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Page helpers of the app. When a page's view is destroyed, the image loads still bound to its
 * image views are cleared, so their bitmaps go back to the pool instead of staying with the page.
 */
public class CarFragmentHelper {

    /**
     * Both entries do the same. If getView is already null, clearImages does nothing, as null is
     * neither an ImageView nor a ViewGroup.
     */
    public static void onViewDestroyed(Fragment fragment) {
        clearImages(fragment.getView());
    }

    public static void onFragmentViewDestroyed(Fragment fragment) {
        clearImages(fragment.getView());
    }

    private static void clearImages(View view) {
        if (view instanceof ImageView) {
            // Uses the application-scoped manager, not one tied to the page that is going away.
            Glide.with(view.getContext().getApplicationContext()).clear(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first. An ImageView is a leaf, so only ViewGroups have their children visited.
            for (int i = 0; i < group.getChildCount(); i++) {
                clearImages(group.getChildAt(i));
            }
        }
    }
}
