/*
 * Registers one set of ActivityLifecycleCallbacks on the Application to follow activities. It
 * keeps a weak reference to the last created or resumed activity and one to the resumed activity,
 * and it counts started activities; when that count moves off zero, listeners hear of the
 * foreground, and when it returns to zero, of the background. Resume, pause and destroy are passed
 * on to PluginAgent. A single-thread worker, main-looper posting and screen metrics from the
 * stored context are also offered. init must run before lifecycle events are tracked or metrics
 * read.
 */
package com.ximalaya.ting.android.xmtrace.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The trace SDK's view of the app: the activities it shows, whether it is in the foreground, a
 * main-thread handler and a worker thread. Activity pages are reported to PluginAgent.
 */
public class ActivityTracker {

    /**
     * Called from the lifecycle callbacks, on the main thread, with the intent of the activity
     * whose start or stop crossed the zero count.
     */
    public interface LifecycleListener {
        void onForeground(Intent reason);

        void onBackground(Intent extra);
    }

    private static Context context;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final List<LifecycleListener> LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Weak references let a finished activity be collected; both start out empty, so get() gives
     * null before any event.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Changed only inside the lifecycle callbacks, which Android delivers on the main thread.
     */
    private static int startedCount;
    private static boolean registered;

    public static synchronized void init(Context appContext) {
        // Keeps the given context when it has no application context.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        // Registration happens at most once. A context that is not an Application is still stored,
        // but no callbacks are registered, so the activity references stay empty.
        if (registered || !(context instanceof Application)) {
            return;
        }
        registered = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment fires listeners only on the step from 0 to 1. Moving between
                // activities starts the next one before the previous one stops, so the count stays
                // above zero.
                if (startedCount++ == 0) {
                    for (LifecycleListener listener : LISTENERS) {
                        listener.onForeground(activity.getIntent());
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
                currentActivity = new WeakReference<>(activity);
                PluginAgent.onActivityResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PluginAgent.onActivityPause(activity);
                // Cleared only when the paused activity is still the current one, so a late pause
                // of an older activity does not wipe a newer resumed one.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going below zero when a stop arrives without a
                // counted start, such as for an activity started before init.
                if (startedCount > 0 && --startedCount == 0) {
                    for (LifecycleListener listener : LISTENERS) {
                        listener.onBackground(activity.getIntent());
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                PluginAgent.onActivityDestroy(activity);
                // Cleared only when it still points at the destroyed activity, so a newer top
                // activity is kept.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static void addListener(LifecycleListener listener) {
        LISTENERS.add(listener);
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    /** The resumed activity, or the last one shown when none is resumed. */
    public static Activity getCurrentActivity() {
        Activity activity = currentActivity.get();
        return activity != null ? activity : topActivity.get();
    }

    public static void execute(Runnable runnable) {
        // Tasks run one at a time, in the order submitted, on one background thread that is never
        // the main thread.
        WORKER.execute(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static int getScreenHeight() {
        // Gives 0 before init.
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dp(int px) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 300 px at density 1.5 is
        // 200.0, giving 200, and 301 px is 200.67 + 0.5, giving 201. Before init, density 1
        // returns px unchanged.
        return (int) (px / density + 0.5f);
    }
}
