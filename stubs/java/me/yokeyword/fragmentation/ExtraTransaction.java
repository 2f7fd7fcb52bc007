// Stand-in for Fragmentation's me.yokeyword.fragmentation.ExtraTransaction (library not served): a
// start with its own transition animations.
package me.yokeyword.fragmentation;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ExtraTransaction {

    private final FragmentManager mFragmentManager;
    private final FragmentActivity mHost;
    private final int mContainerId;
    private FragmentAnimator mAnimator;

    ExtraTransaction(FragmentManager fragmentManager, FragmentActivity host, int containerId) {
        mFragmentManager = fragmentManager;
        mHost = host;
        mContainerId = containerId;
    }

    public ExtraTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mAnimator = new FragmentAnimator(enter, exit, popEnter, popExit);
        return this;
    }

    public void start(ISupportFragment toFragment) {
        if (mFragmentManager == null) {
            return;
        }
        if (mAnimator != null) {
            // Kept as toFragment's lasting animator, unlike Fragmentation, which applies custom
            // animations to this one transaction only.
            toFragment.getSupportDelegate().setFragmentAnimator(mAnimator);
        }
        TransactionDelegate.start(mFragmentManager, mHost, mContainerId, toFragment, ISupportFragment.STANDARD, null, 0);
    }
}
