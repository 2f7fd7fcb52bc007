/*
 * Delivers results to a ResultCallback on the Android main thread. Each dispatch method wraps the
 * callback and its payload in a DispatchTask and posts it to the main looper. Type 0 calls
 * onSuccess, and type 1 calls onError.
 */
package com.ximalaya.ting.android.car.opensdk.request;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.converter.ResponseConverter;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;

import java.util.concurrent.Executor;

public class MainThreadDispatcher {

    private final Executor executor;

    public MainThreadDispatcher(Handler handler) {
        // The handler argument is not used. Every runnable is posted through a new Handler bound
        // to the main looper.
        executor = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
    }

    public <T> void dispatchSuccess(ResultCallback<T> callback, T data) {
        executor.execute(new DispatchTask<T>(0, data, callback));
    }

    public <T> void dispatchError(ErrorResponse error, ResultCallback<T> callback) {
        executor.execute(new DispatchTask<T>(1, error, null, callback));
    }

    /**
     * Converts the network-layer error with ResponseConverter before posting, so callers only ever
     * receive ErrorResponse.
     */
    public <T> void dispatchFailure(ApiErrorResponse responseMessage, ResultCallback<T> callback) {
        executor.execute(new DispatchTask<T>(1, ResponseConverter.toCarResponse(responseMessage), null, callback));
    }

    private class DispatchTask<T> implements Runnable {
        private int type;
        private ErrorResponse error;
        private ResultCallback<T> callback;
        private T data;

        public DispatchTask(int type, ErrorResponse error, T response, ResultCallback<T> callback) {
            this.type = type;
            this.error = error;
            this.callback = callback;
            this.data = response;
        }

        /**
         * Used for success only, and leaves error null.
         */
        public DispatchTask(int type, T response, ResultCallback<T> callback) {
            this.type = type;
            this.callback = callback;
            this.data = response;
        }

        @Override
        public void run() {
            // Any type other than 0 or 1 runs neither callback.
            if (type == 0) {
                callback.onSuccess(data);
            } else if (type == 1) {
                callback.onError(error);
            }
        }
    }

}
