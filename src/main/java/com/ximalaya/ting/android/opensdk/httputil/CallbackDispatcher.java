/*
 * Queues success and error results for an IDataCallBack so that they run later on the Android main
 * thread. Each dispatch call wraps the callback and its result or error in a CallbackTask. It then
 * hands the task to an executor that posts it to a main-looper Handler. The post methods just
 * forward to the dispatch methods.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.concurrent.Executor;

public class CallbackDispatcher{  
    /**
     * Executes each command by posting it to a new Handler bound to the main looper, so callbacks
     * run on the UI thread whatever thread dispatches them.
     */
    private final Executor executor;  
    public CallbackDispatcher(Handler handler){  
    	executor = new Executor(){  
            @Override  
            public void execute(Runnable command) {  
            	new Handler(Looper.getMainLooper()).post(command);  
            }

        };  
    }  
    public <T> void dispatchSuccess(IDataCallBack<T> callback, T object)
    {  
        executor.execute(new CallbackTask<T>(CallbackTask.SUCCESS, object, callback));  
    }  
      
    public <T> void dispatchError(ApiErrorResponse error, IDataCallBack<T> callback)
    {  
        // Passes null as the result, so an error task carries only the error.
        executor.execute(new CallbackTask<T>(CallbackTask.ERROR, error, null, callback));  
    }  
      
    public <T> void postSuccess(IDataCallBack<T> callback, T object) {
        dispatchSuccess(callback, object);
    }

    public <T> void postError(ApiErrorResponse error, IDataCallBack<T> callback) {
        dispatchError(error, callback);
    }

    /**
     * Holds one pending callback invocation; kind selects whether run() delivers result or error.
     */
    private class CallbackTask<T> implements Runnable{  
        private int kind;  
        private ApiErrorResponse error;  
        private T result;  
        private IDataCallBack<T> callback;  
          
        public static final int ERROR = 1;//错误代码  
        public static final int SUCCESS = 0;//成功，返回正常数据  
        public CallbackTask(int kind, ApiErrorResponse error, T result, IDataCallBack<T> callback) {  
            super();  
            this.kind = kind;  
            this.error = error;  
            this.callback = callback;  
            this.result = result;  
        }  
        /**
         * Leaves error null and is used for success tasks.
         */
        public CallbackTask(int kind, T result, IDataCallBack<T> callback) {  
            super();  
            this.kind = kind;  
            this.callback = callback;  
            this.result = result;  
        }  
          
        @Override  
        public void run() {  
            // A kind other than SUCCESS or ERROR falls through and invokes nothing.
            switch (kind) {  
            case SUCCESS:  
                callback.onSuccess(result);  
                break;  
            case ERROR:  
                callback.onError(error);  
                break;  
              
            }

        }  
    }  
}
