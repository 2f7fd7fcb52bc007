/*
 * Hosts one ViewPager page's fragment inside a FrameLayout that has a generated id, and creates
 * that fragment lazily from a FragmentFactory. As a page-change listener, it shows its fragment
 * when the selected index equals its position, and otherwise hides it. A LiveFragment is instead
 * removed and forgotten, so a new one is built the next time the page is selected. Every
 * transaction is committed with commitAllowingStateLoss. The wrapper registers itself for
 * application component callbacks only while it is attached to a window.
 */
package com.ximalaya.ting.android.car.business.module.home;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.home.live.LiveFragment;

public class FragmentWrapper extends FrameLayout implements ViewPager.OnPageChangeListener, ComponentCallbacks {

    private int containerId;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private CommonCarFragment.FragmentFactory fragmentProvider = null;
    private int position;

    public FragmentWrapper(Context context, FragmentManager fragmentManager, CommonCarFragment.FragmentFactory provider, int position) {
        super(context);
        this.fragmentProvider = provider;
        this.fragmentManager = fragmentManager;
        this.position = position;
        // A generated id keeps each wrapper's container distinct, so fragment add() calls target
        // this exact view.
        this.containerId = ViewCompat.generateViewId(); //获取ViewId
        this.setId(containerId);
    }

    public void showFragment() {
        if (currentFragment != null) {
            fragmentManager.beginTransaction().show(currentFragment).commitAllowingStateLoss();
        } else {
            // Creation happens only when currentFragment is null: on the first show, or after a
            // LiveFragment was removed.
            currentFragment = fragmentProvider.createFragment(null);
            // The fragment's class name serves as its tag.
            fragmentManager.beginTransaction().add(containerId, currentFragment, currentFragment.getClass().getName()).commitAllowingStateLoss();

            Log.v(FragmentWrapper.class.getSimpleName(), "showFragment: " + currentFragment.getClass().getSimpleName());
        }
    }


    public void hideOrRemoveFragment() {
        if (currentFragment == null) {
            return;
        }
        // A LiveFragment is removed rather than hidden. removeFragment clears currentFragment, so
        // the next showFragment builds a new instance.
        if (currentFragment instanceof LiveFragment) {
            removeFragment();
        } else {
            hideFragment();
        }
    }

    private void hideFragment() {
        fragmentManager.beginTransaction().hide(currentFragment).commitAllowingStateLoss();

        Log.v(FragmentWrapper.class.getSimpleName(), "hideFragment: " + currentFragment.getClass().getSimpleName());
    }

    private void removeFragment() {
        fragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss();

        Log.v(FragmentWrapper.class.getSimpleName(), "removeFragment: " + currentFragment.getClass().getSimpleName());

        // Clearing the reference is what makes showFragment create the fragment again instead of
        // trying to show a removed one.
        currentFragment = null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int j) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on the application context, and paired with unregistering in
        // onDetachedFromWindow, so the application does not hold this view after it is detached.
        getContext().getApplicationContext().registerComponentCallbacks(this);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getApplicationContext().unregisterComponentCallbacks(this);
    }

    @Override
    public void onPageSelected(int i) {
        // Every wrapper receives each page selection. Only the wrapper whose position matches
        // shows its fragment, and the others hide or remove theirs.
        if (i == position) {
            showFragment();
        } else {
            hideOrRemoveFragment();
        }
    }
}
