/*
 * One shared instance keeps a list of activities in the order in which they were last created or
 * resumed; those callbacks move an activity to the end, and destroy removes it. Lookups scan from
 * the end, so the most recent match wins. Every list access is synchronized on the instance, so a
 * lookup on another thread never sees the list half changed by a callback. Nothing is tracked
 * until register has been called with the Application.
 */
package com.ximalaya.ting.android.car.framework.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in start order, fed by the activity lifecycle callbacks that the
 * Application registers through {@link #register(Application)}. The last created or resumed
 * activity is the top one.
 */
public class ActivityManager2 implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager2 INSTANCE = new ActivityManager2();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Unregistering first makes a second register call harmless: the callbacks stay registered
     * once, and no event is handled twice.
     */
    public void register(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized FragmentActivity getTopActivity() {
        // Skips activities that are finishing or are not FragmentActivity. For example, with [A,
        // B] where B is finishing, this returns A; an empty list gives null.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                return (FragmentActivity) activity;
            }
        }
        return null;
    }

    public FragmentActivity getCurrentActivity() {
        return getTopActivity();
    }

    public synchronized Activity findActivity(Class<? extends Activity> activityClass) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Matches the exact class, so a subclass of activityClass is not returned.
            if (activities.get(i).getClass() == activityClass) {
                return activities.get(i);
            }
        }
        return null;
    }

    public Activity getActivity(Class<? extends Activity> activityClass) {
        return findActivity(activityClass);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Remove then add moves the activity to the end with no duplicate entry: for example, [A,
        // B] becomes [B, A] when A resumes.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // The only place an entry is dropped, so the list keeps a strong reference to each
        // activity until it is destroyed.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
