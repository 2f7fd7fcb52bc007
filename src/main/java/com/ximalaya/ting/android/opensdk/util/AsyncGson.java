/*
 * Runs Gson parsing or serialization on the AsyncTaskCompat pool and hands the outcome to an
 * IResult callback on the main thread through one shared main-looper Handler. Exactly one of
 * postResult or postException is posted per call.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversions done off the calling thread; the result comes back on the main thread.
 */
public class AsyncGson<T> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IResult<R> {
        void postResult(R result);

        void postException(Exception e);
    }

    /** Parses json as type. */
    public void fromJson(final String json, final Type type, final IResult<T> result) {
        AsyncTaskCompat.execute(() -> {
            try {
                // A fresh Gson per call; a parse failure such as malformed json is caught below
                // and reported through postException instead of escaping the pool thread.
                T value = new Gson().fromJson(json, type);
                mainHandler.post(() -> result.postResult(value));
            } catch (Exception e) {
                mainHandler.post(() -> result.postException(e));
            }
        });
    }

    /** Writes object as JSON. */
    public void toJson(final Object object, final IResult<String> result) {
        AsyncTaskCompat.execute(() -> {
            try {
                String json = new Gson().toJson(object);
                mainHandler.post(() -> result.postResult(json));
            } catch (Exception e) {
                mainHandler.post(() -> result.postException(e));
            }
        });
    }

    public void serialize(Object object, IResult<String> result) {
        toJson(object, result);
    }
}
