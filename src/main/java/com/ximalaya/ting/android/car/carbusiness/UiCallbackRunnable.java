/*
 * Delivers a payload to a ResultCallback's onSuccess on the main thread. post wraps the pair in a
 * new instance and queues it on a Handler bound to the main Looper, and run then makes the call
 * there.
 */
package com.ximalaya.ting.android.car.carbusiness;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ResultCallback;

public class UiCallbackRunnable implements Runnable {
    /**
     * Created once when the class loads and shared by every post. Because it is bound to the main
     * Looper, posting to it works from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object payload = null;
    private ResultCallback callback;

    public UiCallbackRunnable(ResultCallback callback1, Object payload) {
        this.payload = payload;
        callback = callback1;
    }

    public static void post(ResultCallback callback, Object payload) {
        mainHandler.post(new UiCallbackRunnable(callback, payload));
    }

    @Override
    public void run() {
        callback.onSuccess(payload);
    }
}
