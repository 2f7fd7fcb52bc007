/*
 * Owns a second cached daemon pool, separate from AsyncTaskCompat's, and a main-looper Handler
 * shared by all tasks. execute(Runnable) just submits work; execute(Params...) runs doInBackground
 * on the pool and posts onPostExecute back, with the cancelled flag read on both threads.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the calling thread on the SDK's background thread pool (a task may wait for another one, as the
 * module start waits for the stored login, so they don't share one thread). As a task object it works like
 * AsyncTask: {@link #doInBackground} runs on that thread, then {@link #onPostExecute} on the main thread unless the task
 * was cancelled.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "opensdk-background");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by cancel on any thread and read on the pool and main threads, hence volatile.
     */
    private volatile boolean cancelled;

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /** Starts the task with the given parameters. */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        executor.execute(() -> {
            // Cancelling before the pool starts the task skips doInBackground altogether; once it
            // is running, it runs to the end.
            if (cancelled) {
                return;
            }
            final Result result = doInBackground(params);
            mainHandler.post(() -> {
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        });
        return this;
    }

    /**
     * Only sets the flag: mayInterruptIfRunning is not used, and true is returned just for the
     * first call.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean wasCancelled = cancelled;
        cancelled = true;
        return !wasCancelled;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
