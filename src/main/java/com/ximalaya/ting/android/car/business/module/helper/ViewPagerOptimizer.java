/*
 * Cuts ViewPager2 memory use by keeping no offscreen pages, turning off item prefetch and keeping
 * no cached item views.
 */
package com.ximalaya.ting.android.car.business.module.helper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPagerOptimizer {

    /**
     * 优化 ViewPager
     * 1. 关闭预获取页面
     * 2. 缓存的View数量设置 0
     */
    public static void optimizeViewPager(ViewPager2 viewPager) {
        if (viewPager == null) {
            return;
        }

        try {
            viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
            // Assumes the first child is the internal RecyclerView; a cast failure is caught and
            // printed, leaving the later steps undone.
            RecyclerView.LayoutManager manager = ((RecyclerView) viewPager.getChildAt(0)).getLayoutManager();
            if (manager != null) {
                manager.setItemPrefetchEnabled(false);
            }
            ((RecyclerView) viewPager.getChildAt(0)).setItemViewCacheSize(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
