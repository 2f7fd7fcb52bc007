/*
 * A press of back flows through onBackPressedSupport to handleBackPressed and then to goBack,
 * which runs the framework default. Subclasses override handleBackPressed to catch back, and call
 * goBack to keep the default. The other methods give the SupportActivity stack calls the names the
 * app uses.
 */
package com.ximalaya.ting.android.car.framework.base;

import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.framework.widget.SpecificHorizontalAnimator;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Host activity of the page stack: loads the root fragment into a container, finds fragments by
 * class, pops, and routes a back press that no fragment handled to {@link #handleBackPressed()}.
 */
public abstract class BaseActivity extends SupportActivity {

    /**
     * Pages slide in horizontally.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new SpecificHorizontalAnimator();
    }

    /**
     * Called by the fragment stack when no fragment consumed the back press.
     */
    @Override
    public void onBackPressedSupport() {
        handleBackPressed();
    }

    public void handleBackPressed() {
        goBack();
    }

    /**
     * Default back: pop the page stack, or finish the activity at its last page.
     */
    public void goBack() {
        // Calls the superclass method directly, which skips this class's own override; calling
        // onBackPressedSupport here would loop back through handleBackPressed without end.
        super.onBackPressedSupport();
    }

    public void loadFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment);
    }

    public <T extends ISupportFragment> T findFragmentByClass(Class<T> fragmentClass) {
        return findFragment(fragmentClass);
    }

    public FragmentManager getRootFragmentManager() {
        return getSupportFragmentManager();
    }

    public void popFragment() {
        pop();
    }

    public void popBackStackFragment() {
        // The same as popFragment, which calls pop.
        popFragment();
    }
}
