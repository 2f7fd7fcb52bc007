/*
 * Pairs background work with a main-thread step that receives its result, as run by
 * AsyncTasks.executeAsync.
 */
package com.ximalaya.ting.android.car.carbusiness.async;

public interface AsyncCallback<T> {
    T doInIOThread();

    void doInUIThread(T result);
}
