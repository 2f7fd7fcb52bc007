/*
 * Static helpers that move work between the main thread and BackgroundTask workers. runOnMain
 * posts a task to a Handler on the main Looper. executeAsync runs doInIOThread in the background
 * and passes its result to doInUIThread in onPostExecute. executeInBackground runs an IoTask and
 * has no result step.
 */
package com.ximalaya.ting.android.car.carbusiness.async;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.util.BackgroundTask;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class AsyncTasks {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMain(MainThreadTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public static <T> void executeAsync(AsyncCallback<T> callback) {
        new BackgroundTask<Void, Void, T>() {
            // The callback is held only through a SoftReference. If it is cleared before
            // doInBackground runs, the method returns null and no user code is called.
            Reference<AsyncCallback<T>> callbackRef = new SoftReference<>(callback);

            @Override
            protected T doInBackground(Void... params) {
                if (callbackRef.get() != null) {
                    return callbackRef.get().doInIOThread();
                }
                return null;
            }

            @Override
            protected void onPostExecute(T t) {
                // Checked again because the reference can be cleared between the background step
                // and this one, in which case the result is dropped.
                if (callbackRef.get() != null) {
                    callbackRef.get().doInUIThread(t);
                }
            }
        }.execute();
    }

    /**
     * Alias for executeAsync.
     */
    public static <T> void execute(AsyncCallback<T> callback) {
        executeAsync(callback);
    }

    public static void executeInBackground(IoTask task) {
        new BackgroundTask<Void, Void, Void>() {
            Reference<IoTask> taskRef = new SoftReference<>(task);

            @Override
            protected Void doInBackground(Void... voids) {
                taskRef.get().doInIOThread();
                return null;
            }
        }.execute();
    }

}
