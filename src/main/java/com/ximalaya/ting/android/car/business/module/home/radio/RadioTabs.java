/*
 * Defines the fixed set of radio home tabs as a static list of six ModuleItem entries, each
 * supplying a title, an id and a fragment factory. The first five entries build a
 * RadioMainPageFragment and pass it their own title, so one fragment class serves several tabs
 * that differ only by that title string. The sixth entry builds RadioAllCategoryFragmentH with no
 * arguments. A static fragment reference is held alongside the list, and clear drops it.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.business.module.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public class RadioTabs {

    /**
     * Static, so it outlives any single screen; clear sets it back to null.
     */
    private static RadioMainPageFragment mainPageFragment;

    /**
     * Populated once, during the class's static initialization, through an instance-initializer
     * block. final fixes only the reference, so the list itself can still be modified. Capacity 6
     * matches the six add calls.
     */
    public static final List<ModuleItem> tabs = new ArrayList<ModuleItem>(6) {
        {
            add(new ModuleItem() {

                @Override
                public Fragment createFragment(Bundle args) {
                    // The cast holds because getTitle returns a String literal. The same title
                    // text reaches the fragment, so changing a title also changes what newInstance
                    // receives.
                    return RadioMainPageFragment.newInstance((String) getTitle());
                }

                @Override
                public CharSequence getTitle() {
                    return "常听";
                }

                @Override
                public long getId() {
                    // Every tab returns -1, so getId cannot tell tabs apart; only list position
                    // and title differ.
                    return -1;
                }
            });
            add(new ModuleItem() {

                @Override
                public Fragment createFragment(Bundle args) {
                    return RadioMainPageFragment.newInstance((String) getTitle());
                }

                @Override
                public CharSequence getTitle() {
                    return "本地";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });

            add(new ModuleItem() {

                @Override
                public Fragment createFragment(Bundle args) {
                    return RadioMainPageFragment.newInstance((String) getTitle());
                }

                @Override
                public CharSequence getTitle() {
                    return "国家";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });
            add(new ModuleItem() {

                @Override
                public Fragment createFragment(Bundle args) {
                    return RadioMainPageFragment.newInstance((String) getTitle());
                }

                @Override
                public CharSequence getTitle() {
                    return "新闻";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });
            add(new ModuleItem() {

                @Override
                public Fragment createFragment(Bundle args) {
                    return RadioMainPageFragment.newInstance((String) getTitle());
                }

                @Override
                public CharSequence getTitle() {
                    return "音乐";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });
            add(new ModuleItem() {

                @Override
                public Fragment createFragment(Bundle args) {
                    // Unlike the other five, this tab ignores both args and its title when
                    // creating its fragment.
                    return RadioAllCategoryFragmentH.newInstance();
                }

                @Override
                public CharSequence getTitle() {
                    return "全部";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });
        }
    };

    public static void clear() {
        mainPageFragment = null;
    }
}
