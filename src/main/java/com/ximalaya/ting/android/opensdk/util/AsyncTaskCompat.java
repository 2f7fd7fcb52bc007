/*
 * Runs work on a shared cached pool of daemon threads, which starts a new thread whenever none is
 * idle, so a task waiting on another never blocks that one from starting.
 */
package com.ximalaya.ting.android.opensdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work done off the calling thread on a shared pool (tasks may wait, so each gets a thread).
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "opensdk-async");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final void executeTask(final Params... params) {
        // The value doInBackground returns is dropped; there is no progress or result delivery.
        executor.execute(() -> doInBackground(params));
    }
}
