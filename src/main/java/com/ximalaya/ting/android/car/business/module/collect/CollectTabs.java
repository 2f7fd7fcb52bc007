/*
 * Builds the fixed set of tabs for the collection screen as ModuleItem descriptors, in album,
 * radio, live order. Each tab is an anonymous ModuleItem whose createFragment ignores its Bundle
 * and returns a new fragment from the matching newInstance factory, so each call yields a separate
 * instance.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.business.module.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public class CollectTabs {

    /**
     * Returns a new ArrayList on each call, and the add order sets the tab order, so reordering
     * these three lines reorders the tabs.
     */
    public static final List<ModuleItem> buildTabs() {
        List<ModuleItem> list = new ArrayList<>();
        list.add(createAlbumTab());
        list.add(createRadioTab());
        list.add(createLiveTab());
        return list;
    }

    private static ModuleItem createLiveTab() {
        return new ModuleItem() {
            @Override
            public Fragment createFragment(Bundle args) {
                return LiveCollectFragmentH.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "直播";
            }

            @Override
            public long getId() {
                // All three tabs report -1 here, so the id alone does not tell the tabs apart.
                return -1;
            }
        };
    }

    private static ModuleItem createRadioTab() {
        return new ModuleItem() {
            @Override
            public Fragment createFragment(Bundle args) {
                return RadioCollectFragmentH.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "广播";
            }

            @Override
            public long getId() {
                return -1;
            }
        };
    }

    private static ModuleItem createAlbumTab() {
        return new ModuleItem() {
            @Override
            public Fragment createFragment(Bundle args) {
                return AlbumCollectFragmentH.newInstance();
            }

            @Override
            public CharSequence getTitle() {
                return "专辑";
            }

            @Override
            public long getId() {
                return -1;
            }
        };
    }
}
