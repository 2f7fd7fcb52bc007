/*
 * Turns live categories into the tab items for the live home pager: a follow tab first, then at
 * most five category tabs in input order, then an all tab. Each item creates its page fragment on
 * demand and ignores the bundle it is given.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播Tab工厂
 *
 */
public class LiveTabFactory {

    public static final List<ModuleItem> buildTabs(List<IOTCategoryVo> categories) {
        List<ModuleItem> tabs = new ArrayList<>();
        List<ModuleItem> moduleItems = createCategoryTabs(categories);
        // Example: seven categories keep the first five, for seven tabs in all; no categories
        // leave only the follow and all tabs.
        if (moduleItems.size() > 5) {
            tabs.addAll(moduleItems.subList(0, 5));
        } else {
            tabs.addAll(moduleItems);
        }
        // 添加关注tab
        tabs.add(0, createFollowTab());
        // 添加全部tab
        tabs.add(createAllTab());
        return tabs;
    }

    private static ModuleItem createAllTab() {
        return new ModuleItem() {

            @Override
            public Fragment createFragment(Bundle bundle) {
                return LiveCategoryFragment.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "全部";
            }

            @Override
            public long getId() {
                // The follow and all tabs both return -1; only category tabs return a real
                // category id.
                return -1;
            }
        };
    }

    private static ModuleItem createFollowTab() {
        return new ModuleItem() {

            @Override
            public Fragment createFragment(Bundle bundle) {
                return LiveCollectFragment.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "关注";
            }

            @Override
            public long getId() {
                return -1;
            }
        };
    }

    /**
     * The item keeps the category object, so its title, id and fragment arguments are read from it
     * each time they are requested.
     */
    private static ModuleItem createCategoryTab(IOTCategoryVo category) {
        return new ModuleItem() {
            @Override
            public CharSequence getTitle() {
                return category.getName();
            }

            @Override
            public Fragment createFragment(Bundle bundle) {
                return LiveRecommendFragment.newInstance(category.getId(), category.getName());
            }

            @Override
            public long getId() {
                return category.getId();
            }
        };
    }

    private static List<ModuleItem> createCategoryTabs(List<IOTCategoryVo> categories) {
        List<ModuleItem> tabs = new ArrayList<>();
        // When EmptyUtil reports the list empty, no category tabs are made, and buildTabs still
        // adds the follow and all tabs.
        if (EmptyUtil.isEmpty(categories)) {
            return tabs;
        }
        for (IOTCategoryVo category : categories) {
            tabs.add(createCategoryTab(category));
        }
        return tabs;
    }
}
