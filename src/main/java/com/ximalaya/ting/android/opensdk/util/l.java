package com.ximalaya.ting.android.opensdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the calling thread, one after another on the SDK's background thread.
 */
public class l {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "opensdk-background");
        thread.setDaemon(true);
        return thread;
    });

    public static void a(Runnable task) {
        executor.execute(task);
    }
}
