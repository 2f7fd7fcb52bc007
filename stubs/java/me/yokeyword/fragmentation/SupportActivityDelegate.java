// Stand-in for Fragmentation's me.yokeyword.fragmentation.SupportActivityDelegate (library not served):
// the activity side of the fragment stack, with back-press dispatch to the fragment the user sees.
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {

    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentAnimator mAnimator;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new IllegalArgumentException("An ISupportActivity must be a FragmentActivity");
        }
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    private FragmentManager fm() {
        return mActivity.getSupportFragmentManager();
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(fm(), mActivity, 0);
    }

    /** The activity's default animator: none. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (mAnimator == null) {
            mAnimator = mSupport.onCreateFragmentAnimator();
            if (mAnimator == null) {
                mAnimator = new FragmentAnimator();
            }
        }
        return mAnimator;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Offers the back press to the fragment the user sees (its own visible children first); when
     * none takes it, the activity's onBackPressedSupport runs.
     */
    public void onBackPressed() {
        // Runs at once, whereas Fragmentation queues the back press behind stack actions still
        // pending.
        if (dispatchBackPressed(SupportHelper.getActiveFragment(fm()))) {
            return;
        }
        mSupport.onBackPressedSupport();
    }

    private boolean dispatchBackPressed(ISupportFragment fragment) {
        if (fragment == null) {
            return false;
        }
        if (dispatchBackPressed(SupportHelper.getActiveFragment(((Fragment) fragment).getChildFragmentManager()))) {
            return true;
        }
        return fragment.onBackPressedSupport();
    }

    /** Pops the stack, or finishes the activity when only the root is left. */
    public void onBackPressedSupport() {
        if (fm().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(mActivity);
        }
    }

    /** Loads the root into the back stack, without a transition. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        TransactionDelegate.loadRoot(fm(), mActivity, containerId, toFragment, addToBackStack, allowAnim);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        TransactionDelegate.start(fm(), mActivity, 0, toFragment, launchMode, null, 0);
    }

    public void pop() {
        TransactionDelegate.pop(fm());
    }
}
