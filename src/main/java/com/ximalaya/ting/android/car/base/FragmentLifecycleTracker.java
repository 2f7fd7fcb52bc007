/*
 * Listens to fragment lifecycle events on each registered FragmentManager to time page views and
 * to pass view events on to per-fragment listeners. When a fragment's view is created, a page-time
 * event stamped with the start time is stored as a tag on that view. When the view is destroyed,
 * the same event gets its end time and duration and is sent. Listeners live in a map from fragment
 * to a set of callbacks. The destroy dispatch drops the fragment's entry, so a listener must be
 * added again for a later view of the same fragment.
 */
package com.ximalaya.ting.android.car.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.business.module.home.MainFragmentH;
import com.ximalaya.ting.android.car.carbusiness.stat.EventBuilder;
import com.ximalaya.ting.android.car.framework.manager.ActivityManager2;
import com.ximalaya.ting.android.car.framework.base.BaseActivity;
import com.ximalaya.ting.android.car.framework.base.BaseFragment;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 统计、上报埋点整合在FragmentLifecycleCallbacks里
 */
public class FragmentLifecycleTracker extends FragmentManager.FragmentLifecycleCallbacks {
    /**
     * One shared instance is built on the first getInstance call, and the private constructor
     * keeps other code from making more.
     */
    private static final LazySingleton<FragmentLifecycleTracker> instanceHolder = new LazySingleton<FragmentLifecycleTracker>() {
        @Override
        protected FragmentLifecycleTracker create() {
            return new FragmentLifecycleTracker();
        }
    };

    public static FragmentLifecycleTracker getInstance() {
        return instanceHolder.get();
    }

    /**
     * Changed only inside runnables posted to the main thread and inside the lifecycle callbacks,
     * so no locking is used; a fragment key stays here until its view is destroyed.
     */
    private Map<Fragment, Set<PageCallback>> callbacks = new HashMap<>();

    private FragmentLifecycleTracker() {
    }

    /**
     * The true flag makes these callbacks also fire for fragments held by child managers of this
     * manager; a null manager is ignored.
     */
    public void register(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            fragmentManager.registerFragmentLifecycleCallbacks(
                    this,
                    true
            );
        }
    }

    public void unregister(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(this);
        }
    }

    /**
     * The add is deferred to the main thread and then done only if the fragment is still added and
     * is not being removed or detached; otherwise the callback is dropped silently. Adding the
     * same callback twice keeps one copy, since the set is a HashSet.
     */
    public void addCallback(final Fragment fragment, final PageCallback callback) {
        if (callback == null || fragment == null) {
            return;
        }

        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded() && !fragment.isRemoving() && !fragment.isDetached()) {
                    Set<PageCallback> callbackSet = callbacks.get(fragment);
                    if (callbackSet == null) {
                        callbackSet = new HashSet<>();
                        callbackSet.add(callback);

                        callbacks.put(fragment, callbackSet);
                    } else {
                        callbackSet.add(callback);
                    }
                }
            }
        });
    }

    /**
     * Also deferred to the main thread; does nothing when the fragment has no set. A set emptied
     * here stays in the map until the fragment's view is destroyed.
     */
    public void removeCallback(final Fragment fragment, final PageCallback callback) {
        if (callback == null || fragment == null) {
            return;
        }

        MainThread.post(new Runnable() {
            @Override
            public void run() {
                Set<PageCallback> callbackSet = callbacks.get(fragment);
                if (callbackSet == null) return;

                callbackSet.remove(callback);
            }
        });
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        // The cast requires the current activity to be a BaseActivity. While it holds no main
        // fragment, both the timing event and the listener dispatch are skipped for this view.
        BaseFragment mainFragment = (BaseFragment) ((BaseActivity) ActivityManager2.getInstance().getCurrentActivity())
                .findFragment(MainFragmentH.class);
        if (mainFragment == null) {
            return;
        }

        // Only fragment classes that have a name in PageNameRegistry get a timing event.
        String pageName = PageNameRegistry.getPageName(f.getClass());
        if (StringUtil.isNotEmpty(pageName) && v != null) {
            EventBuilder eventBuilder = TrackingHelper.createModeEvent()
                    .setPage(pageName)
                    .setModule(TrackingHelper.emptyValue())
                    .setModeName("pageTime")
                    .setType("pageTime")
                    .put("startTime", System.currentTimeMillis());
            // Stores the builder on the view itself under a resource id, so the destroy callback
            // can find it without a separate map.
            f.getView().setTag(R.id.stat_event_id, eventBuilder);
        }

        // Listeners are told only after the timing tag has been set.
        dispatchViewCreated(f, savedInstanceState);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        if (StringUtil.isNotEmpty(PageNameRegistry.getPageName(f.getClass()))
                && f.getView() != null) {
            Object eventObj = f.getView().getTag(R.id.stat_event_id);

            if (eventObj != null && eventObj instanceof EventBuilder) {
                EventBuilder eventBuilder = (EventBuilder) eventObj;
                try {
                    long now = System.currentTimeMillis();
                    // startTime was put as a long, so the cast back to Long holds; any failure,
                    // such as a missing value, is printed and the event is not sent. Example:
                    // start 1000 and now 4500 give offTime 3500.
                    long startTime = (Long) eventBuilder.get("startTime");
                    eventBuilder.put("endTime", now)
                            .put("offTime", now - startTime)
                            .send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs whether or not a timing event was found, so listeners hear about every view
        // destruction that reaches here.
        dispatchDestroyed(f);
    }

    /**
     * Callbacks fire in HashSet iteration order, not the order they were added.
     */
    private void dispatchViewCreated(Fragment fragment, Bundle savedInstanceState) {
        if (callbacks.containsKey(fragment)) {
            Set<PageCallback> callbackSet = callbacks.get(fragment);
            if (EmptyUtil.isEmpty2(callbackSet)) return;

            for (PageCallback callback : callbackSet) {
                callback.onPageViewCreated(savedInstanceState);
            }
        }
    }

    /**
     * Each callback fires once, then the fragment's entry is dropped. An empty set returns early
     * with its entry dropped as well.
     */
    private void dispatchDestroyed(Fragment fragment) {
        if (callbacks.containsKey(fragment)) {
            Set<PageCallback> callbackSet = callbacks.remove(fragment);
            if (EmptyUtil.isEmpty2(callbackSet)) return;

            for (PageCallback callback : callbackSet) {
                callback.onPageDestroyed();
            }
            callbackSet.clear();
            callbacks.remove(fragment);
        }
    }

    /**
     * Listener told when a tracked fragment's view is created, with that fragment's saved state,
     * and when that view is destroyed.
     */
    public interface PageCallback {
        void onPageViewCreated(Bundle savedInstanceState);

        void onPageDestroyed();
    }
}
