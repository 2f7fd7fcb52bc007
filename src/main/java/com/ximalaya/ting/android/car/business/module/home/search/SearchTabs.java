/*
 * Defines the six tabs of the search result page as a static, ordered list of ModuleItem
 * descriptors. Each tab builds its fragment from the search word found in the bundle it receives
 * and returns a fixed title. Every getId returns -1. The order of the add calls sets the tab
 * order: featured, album, live, track, announcer, radio.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.business.module.ModuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the search result page.
 */
public class SearchTabs {

    /**
     * A null bundle yields a null search word, which is passed on unchanged to the created
     * fragment.
     */
    private static final String getSearchWord(Bundle bundle) {
        if (bundle != null) {
            return bundle.getString("bundle_key_search_word");
        }
        return null;
    }

    /**
     * Double-brace initialization makes an anonymous ArrayList subclass that fills itself in its
     * initializer. The list is public, static and mutable, so any change to it alters the tabs for
     * every caller.
     */
    public static final List<ModuleItem> TABS = new ArrayList<ModuleItem>() {{
        add(new ModuleItem() {
            @Override
            public Fragment createFragment(Bundle bundle) {
                // Each factory passes the same string as its own getTitle, so the fragment's name
                // argument matches the tab label.
                return SearchRecommendFragment.newInstance(getSearchWord(bundle), "精选");
            }

            @Override
            public CharSequence getTitle() {
                return "精选";
            }

            @Override
            public long getId() {
                return -1;
            }
        });
        add(new ModuleItem() {
            @Override
            public Fragment createFragment(Bundle bundle) {
                return SearchAlbumFragmentH.newInstance(getSearchWord(bundle), "专辑");
            }

            @Override
            public CharSequence getTitle() {
                return "专辑";
            }

            @Override
            public long getId() {
                return -1;
            }
        });
        add(new ModuleItem() {
            @Override
            public Fragment createFragment(Bundle bundle) {
                return SearchLiveFragment.newInstance(getSearchWord(bundle), "直播");
            }

            @Override
            public CharSequence getTitle() {
                return "直播";
            }

            @Override
            public long getId() {
                return -1;
            }
        });
        add(new ModuleItem() {
            @Override
            public Fragment createFragment(Bundle bundle) {
                return SearchTrackFragmentH.newInstance(getSearchWord(bundle), "声音");
            }

            @Override
            public CharSequence getTitle() {
                return "声音";
            }

            @Override
            public long getId() {
                return -1;
            }
        });
        add(new ModuleItem() {
            @Override
            public Fragment createFragment(Bundle bundle) {
                return SearchAnnouncerFragmentH.newInstance(getSearchWord(bundle), "主播");
            }

            @Override
            public CharSequence getTitle() {
                return "主播";
            }

            @Override
            public long getId() {
                return -1;
            }
        });
        add(new ModuleItem() {
            @Override
            public Fragment createFragment(Bundle bundle) {
                // The radio factory takes the title first and the word last, so the search word
                // goes in the third argument here.
                return SearchRadioFragment.newInstance("搜索","搜索",getSearchWord(bundle));
            }

            @Override
            public CharSequence getTitle() {
                return "广播";
            }

            @Override
            public long getId() {
                return -1;
            }
        });
    }};
}
