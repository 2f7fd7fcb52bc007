/*
 * Runs work on the Android main thread through one Handler bound to the main looper when the class
 * loads. It also adds and removes MessageQueue idle handlers.
 */
package com.ximalaya.ting.android.car.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * The executor for main thread.
 */
public class MainThread {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addIdleHandler2(MessageQueue.IdleHandler handler) {
        Looper.getMainLooper();
        // Looper.myQueue uses the calling thread's looper, so this must run on a thread that has a
        // Looper, normally the main thread.
        Looper.myQueue().addIdleHandler(handler);
    }

    public static void removeIdleHandler2(MessageQueue.IdleHandler handler) {
        Looper.getMainLooper();
        Looper.myQueue().removeIdleHandler(handler);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes pending posts of this exact Runnable instance; a different instance that does
        // the same work is not matched.
        mainHandler.removeCallbacks(runnable);
    }
}
