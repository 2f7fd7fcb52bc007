/*
 * Abstract PagerAdapter that keeps built page objects in a SparseArray keyed by position;
 * subclasses build them through createView.
 */
package com.ximalaya.ting.android.car.framework.widget.lazy;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPager懒加载
 */
public abstract class LazyPagerAdapter<T> extends PagerAdapter {
    protected SparseArray<T> views ;

    public LazyPagerAdapter() {
        views = new SparseArray();
    }

    /**
     * 判断该位置是否已创建view
     */
    public boolean hasView(int position) {
        // A position counts as built only when its stored entry is non-null.
        return views.get(position) != null;
    }

    /**
     * 创建View
     */
    protected abstract T createView(ViewGroup container, final int position);
}
