/*
 * Converts between JSON and objects with one shared Gson instance, either synchronously or on an
 * AsyncTask worker thread. Synchronous calls print failures and return null or "". The async calls
 * post either onSuccess or onError to the main thread through a Handler bound to the main looper.
 * Async parsing takes its target type from the generic argument on the callback's own class.
 */
package com.ximalaya.ting.android.car.base.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 提供Json与对象间相互转化的能力，并可以选择在同步或异步环境下进行操作。
 */
public class JsonUtil {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Gson gson;

    static {
        // Object map keys are written as key/value arrays, NaN and Infinity are allowed in output,
        // and Dates use the given pattern for both writing and reading.
        gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeSpecialFloatingPointValues()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Malformed JSON or a type mismatch yields null after the stack trace is printed, so
            // null covers both bad input and a JSON null.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes a full Type, such as a TypeToken's getType for List<Foo>, which a Class cannot
     * express.
     */
    public static <T> T fromJsonType(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> void fromJsonAsync(final String json, final ResultCallback<T> callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The type is read by reflection from the callback's class, so the callback
                    // must be a class, such as an anonymous new ResultCallback<Foo>(){}, whose
                    // first interface is ResultCallback with a concrete argument.
                    Type type = getCallbackType(callback);
                    final T obj = gson.fromJson(json, type);
                    // Posting to mainHandler moves delivery onto the main thread; the worker
                    // thread only parses.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(obj);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure ends here, including a null callback or a non-parameterized
                    // interface in getCallbackType. onError receives code -1 and the exception
                    // message; a null callback receives nothing.
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(new ErrorResponse(-1, e.getMessage()));
                            }
                        }
                    });
                }
                // The AsyncTask result is unused; results reach the caller only through the posted
                // runnables.
                return null;
            }
        }.execute();
    }

    private static <T> Type getCallbackType(ResultCallback<T> callback) {
        // Only interface index 0 is read. If ResultCallback is not listed first, the wrong type is
        // resolved. A raw implementation or a lambda class carries no parameterized interface, so
        // the cast fails.
        ParameterizedType pt = (ParameterizedType) (callback.getClass()).getGenericInterfaces()[0];
        // canonicalize turns the reflected Type into Gson's own Type implementations before it is
        // passed to fromJson.
        return $Gson$Types.canonicalize(pt.getActualTypeArguments()[0]);
    }

    public static <T> String toJson(T object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            // A serialization failure returns "" rather than null.
            return "";
        }
    }

    /**
     * Uses the same threading as fromJsonAsync; the callback's type argument is fixed to String,
     * so no reflection is needed.
     */
    public static <T> void toJsonAsync(final T object, final ResultCallback<String> callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    final String json = gson.toJson(object);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(json);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(new ErrorResponse(-1, e.getMessage()));
                            }
                        }
                    });
                }
                return null;
            }
        }.execute();
    }
}
