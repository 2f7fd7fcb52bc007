/*
 * Clears Glide's memory cache and asks the runtime for a garbage collection, always running the
 * work on the main thread. A single task object serves both as a posted Runnable and as an idle
 * handler. The state field stops a second request from being queued while one is pending. Building
 * the instance starts a repeating check that forces a collection whenever the last one is old
 * enough.
 */
package com.ximalaya.ting.android.car.base;

import android.os.MessageQueue;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.MainThread;

/**
 * 按距上次GC的时间决定GC方式：3秒内不执行，3-10秒在主线程空闲时执行，超过10秒直接post执行；
 * 另外每30秒检查一次
 */
public class IdleGcScheduler {
    private static final LazySingleton<IdleGcScheduler> instanceHolder = new LazySingleton<IdleGcScheduler>() {
        @Override
        protected IdleGcScheduler create() {
            return new IdleGcScheduler();
        }
    };
    private final long minIdleMillis = 3 * 1000;
    private final long maxIdleMillis = 10 * 1000;
    /**
     * Starting at zero makes the first request see the last collection as long ago, so an early
     * tryGc posts the task at once.
     */
    private long lastGcMillis = 0;
    private GcState state = GcState.GC_IDLE;
    private GcTask gcTask = new GcTask();

    private IdleGcScheduler() {
        scheduleCheck();
    }

    public static IdleGcScheduler getInstance() {
        return instanceHolder.get();
    }

    /**
     * Example: 5 seconds since the last run falls in the middle band and waits for an idle main
     * thread; 12 seconds posts at once; 2 seconds does nothing.
     */
    public void tryGc() {
        if (state == GcState.GC_DOING) {
            return;
        }
        if (isRecentlyGced()) {
            return;
        }

        if (isMidIdle()) {
            // Both queues are cleared before adding, so the one task is never pending twice.
            MainThread.removeIdleHandler2(gcTask);
            MainThread.removeCallbacks(gcTask);
            MainThread.addIdleHandler2(gcTask);
            state = GcState.GC_DOING;
        } else if (isLongIdle()) {
            MainThread.removeCallbacks(gcTask);
            MainThread.removeIdleHandler2(gcTask);
            MainThread.post(gcTask);
            state = GcState.GC_DOING;
        }
    }

    /**
     * Ignores how long ago the last collection ran, and always waits for the main thread to go
     * idle rather than posting.
     */
    public void forceGc() {
        if (state == GcState.GC_DOING) {
            return;
        }

        MainThread.removeIdleHandler2(gcTask);
        MainThread.removeCallbacks(gcTask);
        MainThread.addIdleHandler2(gcTask);
        state = GcState.GC_DOING;
    }

    private void scheduleCheck() {
        MainThread.postDelayed(new CheckTask(), 5 * 1000);
    }

    private boolean isRecentlyGced() {
        long now = System.currentTimeMillis();

        if (now - lastGcMillis <= minIdleMillis) {
            return true;
        }

        return false;
    }

    private boolean isMidIdle() {
        long now = System.currentTimeMillis();

        if (now - lastGcMillis > minIdleMillis
                && now - lastGcMillis <= maxIdleMillis) {
            return true;
        }

        return false;
    }

    private boolean isLongIdle() {
        long now = System.currentTimeMillis();

        if (now - lastGcMillis > maxIdleMillis) {
            return true;
        }

        return false;
    }

    enum GcState {
        GC_DOING, GC_IDLE
    }

    private class GcTask implements Runnable, MessageQueue.IdleHandler {
        @Override
        public void run() {
            performGc();
        }

        @Override
        public boolean queueIdle() {
            performGc();
            // Returning false removes the idle handler after one run, so each request collects
            // once.
            return false;
        }

        public void performGc() {
            Glide.get(AppContext.getContext()).clearMemory();
            Runtime.getRuntime().gc();
            // Resetting state here is what lets the next tryGc or forceGc schedule again; until
            // the task runs, every request is skipped.
            state = GcState.GC_IDLE;
            lastGcMillis = System.currentTimeMillis();
            Log.d(IdleGcScheduler.class.getSimpleName(), "gc ");
        }
    }

    private class CheckTask implements Runnable {

        @Override
        public void run() {
            if(!isRecentlyGced()){
                forceGc();
            }

            // Reposts itself, so after the first 5-second delay the check keeps repeating every 30
            // seconds.
            MainThread.postDelayed(this, 30 * 1000);
        }
    }
}
