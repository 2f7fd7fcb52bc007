// Part of the stand-in for Fragmentation (library not served): the fragment stack over an androidx
// FragmentManager, shared by SupportActivityDelegate and SupportFragmentDelegate. Each fragment is
// added under its class name as tag and back stack name, and every start, show and hide is committed to run right after the current main-looper work; pops run at once.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

final class TransactionDelegate {

    static final int NO_REQUEST = Integer.MIN_VALUE;

    private static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    private static final String ARG_REQUESTER = "fragmentation_arg_requester";
    private static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    private static final String ARG_RESULT_DATA = "fragmentation_arg_result_data";

    private TransactionDelegate() {
    }

    static String tag(Object fragment) {
        return fragment.getClass().getName();
    }

    static void loadRoot(FragmentManager fm, FragmentActivity host, int containerId, ISupportFragment to,
                         boolean addToBackStack, boolean allowAnim) {
        FragmentTransaction ft = fm.beginTransaction();
        if (allowAnim) {
            animate(ft, host, to);
        }
        // replace keeps a fragment that is already in the container (e.g. reloaded after a restart).
        ft.replace(containerId, (Fragment) to, tag(to));
        if (addToBackStack) {
            ft.addToBackStack(tag(to));
        }
        commit(fm, ft);
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... tos) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            Fragment fragment = (Fragment) tos[i];
            if (!fragment.isAdded()) {
                ft.add(containerId, fragment, tag(fragment));
            }
            if (i == showPosition) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        commit(fm, ft);
    }

    /**
     * Shows one fragment and hides the other; with no fragment to hide, every other one is hidden.
     */
    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        if (show == hide) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide != null) {
            ft.hide((Fragment) hide);
        } else {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != show && fragment instanceof ISupportFragment) {
                    ft.hide(fragment);
                }
            }
        }
        commit(fm, ft);
    }

    /**
     * Adds `to` over the top fragment (which is hidden) in the top fragment's container, or in
     * containerId when the manager holds none. SINGLETOP reuses a top fragment of the same class and
     * SINGLETASK the one already in the stack (popping what lies above it); the reused fragment gets
     * the new arguments through onNewBundle.
     */
    static void start(FragmentManager fm, FragmentActivity host, int containerId, ISupportFragment to,
                      int launchMode, Fragment requester, int requestCode) {
        ISupportFragment top = topInContainer(fm);
        if (top == null && containerId == 0) {
            Fragmentation.getDefault().report(new IllegalStateException("No container to start " + tag(to) + " in"));
            return;
        }
        if (launchMode == ISupportFragment.SINGLETOP && top != null && top.getClass() == to.getClass()) {
            deliverNewBundle(to, top);
            return;
        }
        if (launchMode == ISupportFragment.SINGLETASK) {
            ISupportFragment inStack = SupportHelper.findFragment(fm, to.getClass());
            if (inStack != null) {
                if (inStack != top) {
                    popTo(fm, tag(inStack), false);
                }
                deliverNewBundle(to, inStack);
                return;
            }
        }
        Fragment toFragment = (Fragment) to;
        if (requester != null) {
            Bundle args = arguments(toFragment);
            args.putInt(ARG_REQUEST_CODE, requestCode);
            fm.putFragment(args, ARG_REQUESTER, requester);
        }
        FragmentTransaction ft = fm.beginTransaction();
        animate(ft, host, to);
        if (top != null) {
            ft.add(((Fragment) top).getId(), toFragment, tag(to));
            ft.hide((Fragment) top);
        } else {
            ft.add(containerId, toFragment, tag(to));
        }
        ft.addToBackStack(tag(to));
        commit(fm, ft);
    }

    static void replace(FragmentManager fm, FragmentActivity host, int containerId, ISupportFragment to,
                        boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        animate(ft, host, to);
        ft.replace(containerId, (Fragment) to, tag(to));
        if (addToBackStack) {
            ft.addToBackStack(tag(to));
        }
        commit(fm, ft);
    }

    /**
     * Pops the top entry of the back stack; a fragment started for a result hands its result to the
     * fragment that started it.
     */
    static void pop(FragmentManager fm) {
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return;
        }
        Fragment popped = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
        Bundle args = popped == null ? null : popped.getArguments();
        Fragment requester = null;
        if (args != null && args.containsKey(ARG_REQUEST_CODE)) {
            try {
                requester = fm.getFragment(args, ARG_REQUESTER);
            } catch (IllegalStateException e) {
                // the requester is gone: nobody waits for the result
            }
        }
        // The pop runs at once here, ahead of start, show and hide commits still waiting on the
        // main looper; Fragmentation queues its pops behind its earlier transactions.
        if (!popImmediate(fm, null, 0)) {
            return;
        }
        if (requester instanceof ISupportFragment) {
            ((ISupportFragment) requester).onFragmentResult(args.getInt(ARG_REQUEST_CODE),
                    args.getInt(ARG_RESULT_CODE, ISupportFragment.RESULT_CANCELED), args.getBundle(ARG_RESULT_DATA));
        }
    }

    /**
     * Pops every entry above the last one named `tag`, and that one too when includeSelf; a target
     * that was loaded without a back stack entry keeps its place and everything above is popped.
     */
    static void popTo(FragmentManager fm, String tag, boolean includeSelf) {
        if (fm.findFragmentByTag(tag) == null) {
            Fragmentation.getDefault().report(new IllegalStateException("Pop failure: " + tag + " is not in the stack"));
            return;
        }
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                popImmediate(fm, tag, includeSelf ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            popImmediate(fm, fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    static void setResult(Fragment fragment, int resultCode, Bundle data) {
        Bundle args = fragment.getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE)) {
            return;
        }
        args.putInt(ARG_RESULT_CODE, resultCode);
        args.putBundle(ARG_RESULT_DATA, data);
    }

    /**
     * The reused fragment receives the arguments `to` was given (without the stack's own keys) plus
     * any bundle put with putNewBundle.
     */
    private static void deliverNewBundle(ISupportFragment to, ISupportFragment target) {
        Bundle args = new Bundle();
        Bundle toArgs = ((Fragment) to).getArguments();
        if (toArgs != null) {
            args.putAll(toArgs);
            args.remove(ARG_REQUEST_CODE);
            args.remove(ARG_REQUESTER);
            args.remove(ARG_RESULT_CODE);
            args.remove(ARG_RESULT_DATA);
        }
        Bundle newBundle = to.getSupportDelegate().mNewBundle;
        if (newBundle != null) {
            args.putAll(newBundle);
        }
        target.onNewBundle(args);
    }

    /** The last fragment added to a container (dialogs and headless fragments have none). */
    private static ISupportFragment topInContainer(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.getId() != 0) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }

    private static Bundle arguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    private static void animate(FragmentTransaction ft, FragmentActivity host, ISupportFragment to) {
        FragmentAnimator animator = to.getSupportDelegate().getFragmentAnimator(host);
        ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
    }

    private static void commit(FragmentManager fm, FragmentTransaction ft) {
        if (fm.isStateSaved()) {
            Fragmentation.getDefault().report(new IllegalStateException(
                    "Fragment transaction after onSaveInstanceState"));
        }
        // runs on the main looper after the caller's current work, as FragmentManager's commits do
        ft.commitAllowingStateLoss();
    }

    private static boolean popImmediate(FragmentManager fm, String name, int flags) {
        // Once state is saved, this stub reports and pops nothing, so pop and popTo leave the
        // stack as it is; Fragmentation's pop still goes ahead, allowing state loss.
        if (fm.isStateSaved()) {
            Fragmentation.getDefault().report(new IllegalStateException("Pop after onSaveInstanceState"));
            return false;
        }
        try {
            return name == null ? fm.popBackStackImmediate() : fm.popBackStackImmediate(name, flags);
        } catch (IllegalStateException e) {
            // called while the manager is executing: pop once the current transaction is done
            if (name == null) {
                fm.popBackStack();
            } else {
                fm.popBackStack(name, flags);
            }
            return true;
        }
    }
}
