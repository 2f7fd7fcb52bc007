/*
 * Turns the server's boutique tab list into module items for a tab host. Each item gives a title,
 * an id and a fragment factory. Types 1 and 2 open the vip fragment and type 3 opens the all
 * fragment. Any other type is dropped, so the output can be shorter than the input.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.business.module.home.boutique.BoutiqueAllFragment;
import com.ximalaya.ting.android.car.business.module.home.boutique.BoutiqueVipFragment;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueTabFactory {
    public static List<ModuleItem> buildTabs(List<IOTBoutiqueTab> tabs) {
        // The list is sized to the input because each tab yields at most one item. A null tabs
        // list throws here.
        List<ModuleItem> newTabs = new ArrayList<>(tabs.size());
        for (IOTBoutiqueTab tab : tabs) {
            ModuleItem fragment = createTab(tab);
            if (fragment != null) {
                newTabs.add(fragment);
            }
        }
        return newTabs;
    }

    private static ModuleItem createTab(IOTBoutiqueTab tab) {
        // Each item captures the tab, so its title, id and fragment are read from it only when the
        // host asks. createFragment ignores its Bundle and gives the fragment the tab object
        // instead.
        switch (tab.getType()) {
            case 1:
            case 2:
                // vip、分类
                return new ModuleItem() {
                    @Override
                    public CharSequence getTitle() {
                        return tab.getName();
                    }

                    @Override
                    public Fragment createFragment(Bundle arguments) {
                        return BoutiqueVipFragment.newInstance(tab);
                    }

                    @Override
                    public long getId() {
                        return tab.getCategoryId();
                    }
                };
            case 3:
                // all
                return new ModuleItem() {
                    @Override
                    public CharSequence getTitle() {
                        return tab.getName();
                    }

                    @Override
                    public Fragment createFragment(Bundle arguments) {
                        return BoutiqueAllFragment.newInstance(tab);
                    }

                    @Override
                    public long getId() {
                        return tab.getCategoryId();
                    }
                };
            // Unknown types return null, and buildTabs skips null items.
            default:
                return null;
        }
    }
}
