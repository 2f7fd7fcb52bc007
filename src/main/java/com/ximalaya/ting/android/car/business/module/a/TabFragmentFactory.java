/*
 * Maps a tab title to a CommonCarFragment.FragmentFactory that builds that tab's fragment. The
 * table is a static HashMap filled once at class load by an instance-initializer block, with six
 * fixed titles each bound to an anonymous factory that calls the matching fragment's newInstance.
 * Callers look up a title with getFactory and then call createFragment on the result.
 */
package com.ximalaya.ting.android.car.business.module.a;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.boutique.BoutiqueFragment;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryFragmentH;
import com.ximalaya.ting.android.car.business.module.home.live.LiveFragment;
import com.ximalaya.ting.android.car.business.module.home.main.MainRecommondKidFragmentH;
import com.ximalaya.ting.android.car.business.module.home.radio.RadioFragmentH;
import com.ximalaya.ting.android.car.business.module.home.recommend.RecommendFragmentH;

import java.util.HashMap;
import java.util.Map;

public class TabFragmentFactory {

    /**
     * Each factory ignores its Bundle argument and returns a new fragment on every call, so one
     * factory can be reused. Keys must match the tab title exactly, and this class only reads the
     * map after initialization.
     */
    private static final Map<String, CommonCarFragment.FragmentFactory> factories = new HashMap<String, CommonCarFragment.FragmentFactory>() {{
        put("推荐", new CommonCarFragment.FragmentFactory() {
            @Override
            public Fragment createFragment(Bundle args) {
                return RecommendFragmentH.newInstance();
            }
        });
        put("推荐儿童", new CommonCarFragment.FragmentFactory() {
            @Override
            public Fragment createFragment(Bundle args) {
                return MainRecommondKidFragmentH.newInstance();
            }
        });
        put("精品", new CommonCarFragment.FragmentFactory() {
            @Override
            public Fragment createFragment(Bundle args) {
                return BoutiqueFragment.newInstance();
            }
        });
        put("分类", new CommonCarFragment.FragmentFactory() {
            @Override
            public Fragment createFragment(Bundle args) {
                return CategoryFragmentH.newInstance();
            }
        });
        put("直播", new CommonCarFragment.FragmentFactory() {
            @Override
            public Fragment createFragment(Bundle args) {
                return LiveFragment.newInstance();
            }
        });
        put("广播", new CommonCarFragment.FragmentFactory() {
            @Override
            public Fragment createFragment(Bundle args) {
                return RadioFragmentH.newInstance();
            }
        });
    }};

    /**
     * Returns null for any title that is not one of the six keys, e.g. "音乐", so callers must
     * handle a null factory. A null title also yields null, because HashMap accepts a null key in
     * a lookup.
     */
    public static final CommonCarFragment.FragmentFactory getFactory(String tabTitle) {
        return factories.get(tabTitle);
    }

}
