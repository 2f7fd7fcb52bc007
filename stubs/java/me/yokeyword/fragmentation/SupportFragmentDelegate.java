// Stand-in for Fragmentation's me.yokeyword.fragmentation.SupportFragmentDelegate (library not served):
// what an ISupportFragment forwards its lifecycle and navigation to. It works out when the fragment
// becomes visible to the user (resumed, shown, user-visible and inside a visible parent) and calls
// onLazyInitView / onSupportVisible / onSupportInvisible, and runs start / pop on the fragment stack.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {

    private static final String STATE_ANIMATOR = "fragmentation_state_animator";

    private final ISupportFragment mSupportF;
    private final Fragment mFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentActivity _mActivity;
    private FragmentAnimator mAnimator;
    private Bundle mSaveInstanceState;
    Bundle mNewBundle;

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private boolean mEnterAnimRunning;
    private boolean mEnterAnimEnded;
    private final Runnable mEnterWithoutAnim = new Runnable() {
        @Override
        public void run() {
            if (!mEnterAnimRunning) {
                dispatchEnterAnimationEnd();
            }
        }
    };

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new IllegalArgumentException("An ISupportFragment must be a Fragment");
        }
        mSupportF = support;
        mFragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        _mActivity = (FragmentActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FragmentAnimator animator = savedInstanceState.getParcelable(STATE_ANIMATOR);
            if (animator != null) {
                mAnimator = animator;
            }
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        mSaveInstanceState = savedInstanceState;
        // Without an enter animation the fragment has entered once the transaction is done.
        mHandler.post(mEnterWithoutAnim);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only the animator is saved, whereas Fragmentation also stores whether the fragment was
        // hidden and its container id.
        if (mAnimator != null) {
            outState.putParcelable(STATE_ANIMATOR, mAnimator);
        }
    }

    public void onResume() {
        if (!mSupportVisible && shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    public void onPause() {
        if (mSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    public void onDestroyView() {
        // A new view gets onLazyInitView and onEnterAnimationEnd again.
        mLazyInitDone = false;
        mEnterAnimEnded = false;
        mEnterAnimRunning = false;
        mHandler.removeCallbacks(mEnterWithoutAnim);
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mEnterWithoutAnim);
    }

    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (mSupportVisible) {
                dispatchSupportVisible(false);
            }
        } else if (!mSupportVisible && shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!mFragment.isResumed()) {
            return;
        }
        if (isVisibleToUser) {
            if (!mSupportVisible && shouldBeVisible()) {
                dispatchSupportVisible(true);
            }
        } else if (mSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    /**
     * Loads the transaction's animation for this fragment; the end of an enter animation is reported
     * through onEnterAnimationEnd.
     */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only the resource given as nextAnim is loaded, whereas Fragmentation's delegate picks
        // the enter, exit, pop-enter or pop-exit animation of the fragment's FragmentAnimator from
        // transit.
        if (nextAnim == 0 || _mActivity == null) {
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(_mActivity, nextAnim);
        if (enter && !mEnterAnimEnded) {
            mEnterAnimRunning = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEnterAnimRunning = false;
                    dispatchEnterAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return animation;
    }

    private boolean shouldBeVisible() {
        if (!mFragment.isResumed() || mFragment.isHidden() || !mFragment.getUserVisibleHint()) {
            return false;
        }
        Fragment parent = mFragment.getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof ISupportFragment) {
            return ((ISupportFragment) parent).isSupportVisible();
        }
        return parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
    }

    private void dispatchSupportVisible(boolean visible) {
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                mSupportF.onLazyInitView(mSaveInstanceState);
            }
            mSupportF.onSupportVisible();
        } else {
            mSupportF.onSupportInvisible();
        }
        if (!mFragment.isAdded()) {
            return;
        }
        for (Fragment child : mFragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment) {
                SupportFragmentDelegate childDelegate = ((ISupportFragment) child).getSupportDelegate();
                if (visible) {
                    if (!childDelegate.mSupportVisible && childDelegate.shouldBeVisible()) {
                        childDelegate.dispatchSupportVisible(true);
                    }
                } else if (childDelegate.mSupportVisible) {
                    childDelegate.dispatchSupportVisible(false);
                }
            }
        }
    }

    private void dispatchEnterAnimationEnd() {
        if (mEnterAnimEnded || mFragment.getView() == null) {
            return;
        }
        mEnterAnimEnded = true;
        mSupportF.onEnterAnimationEnd(mSaveInstanceState);
    }

    // Default bodies of the ISupportFragment callbacks, run when an override calls through.

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle args) {
    }

    /**
     * The fragment's default animator: the host activity's, or none.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        if (_mActivity instanceof ISupportActivity) {
            return ((ISupportActivity) _mActivity).getSupportDelegate().getFragmentAnimator().copy();
        }
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (mAnimator == null) {
            mAnimator = mSupportF.onCreateFragmentAnimator();
            if (mAnimator == null) {
                // A null from an override means no animation here, where Fragmentation falls back
                // to the host activity's animator.
                mAnimator = new FragmentAnimator();
            }
        }
        return mAnimator;
    }

    /** The animator of a fragment that is about to be added to host. */
    FragmentAnimator getFragmentAnimator(FragmentActivity host) {
        if (_mActivity == null) {
            _mActivity = host;
        }
        return getFragmentAnimator();
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mAnimator = fragmentAnimator;
    }

    /**
     * Sets the result handed to the fragment that called startForResult when this one is popped.
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        TransactionDelegate.setResult(mFragment, resultCode, bundle);
    }

    /**
     * Extra arguments for onNewBundle, when this fragment is started SINGLETOP / SINGLETASK and an
     * instance of its class is reused.
     */
    public void putNewBundle(Bundle newBundle) {
        mNewBundle = newBundle;
    }

    /** Runs the action after the work in progress (transactions here are executed at once). */
    public void enqueueAction(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(mFragment.getFragmentManager(), _mActivity, mFragment.getId());
    }

    public FragmentActivity getActivity() {
        return _mActivity;
    }

    public void hideSoftInput() {
        if (_mActivity == null) {
            return;
        }
        View view = mFragment.getView() != null ? mFragment.getView() : _mActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        // The keyboard is asked for at once, whereas Fragmentation's helper waits a short delay
        // after requestFocus first.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // Child stack: root fragments of this fragment's own containers.

    /** Loads the root into the back stack, without a transition. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        TransactionDelegate.loadRoot(mFragment.getChildFragmentManager(), _mActivity, containerId, toFragment,
                addToBackStack, allowAnim);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        TransactionDelegate.loadMultipleRoot(mFragment.getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        TransactionDelegate.showHide(mFragment.getChildFragmentManager(), showFragment, hideFragment);
    }

    // The stack this fragment is on.

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) {
            TransactionDelegate.start(fm, _mActivity, mFragment.getId(), toFragment, launchMode, null, 0);
        }
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) {
            TransactionDelegate.start(fm, _mActivity, mFragment.getId(), toFragment, ISupportFragment.STANDARD,
                    mFragment, requestCode);
        }
    }

    /** Starts toFragment in place of this fragment, which leaves the stack. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) {
            int containerId = mFragment.getId();
            TransactionDelegate.popTo(fm, TransactionDelegate.tag(mFragment), true);
            TransactionDelegate.start(fm, _mActivity, containerId, toFragment, ISupportFragment.STANDARD, null, 0);
        }
    }

    /** Pops the stack down to stopClass (and it too when includeSelf), then starts toFragment. */
    public void startWithPopTo(ISupportFragment toFragment, Class<?> stopClass, boolean includeSelf) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) {
            int containerId = mFragment.getId();
            TransactionDelegate.popTo(fm, stopClass.getName(), includeSelf);
            TransactionDelegate.start(fm, _mActivity, containerId, toFragment, ISupportFragment.STANDARD, null, 0);
        }
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) {
            TransactionDelegate.replace(fm, _mActivity, mFragment.getId(), toFragment, addToBackStack);
        }
    }

    public void pop() {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) {
            TransactionDelegate.pop(fm);
        }
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) {
            TransactionDelegate.popTo(fm, targetFragmentClass.getName(), includeTargetFragment);
        }
    }
}
