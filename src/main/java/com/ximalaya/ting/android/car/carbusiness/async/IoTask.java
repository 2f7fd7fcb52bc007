/*
 * Background work that takes nothing and returns nothing, as passed to
 * AsyncTasks.executeInBackground.
 */
package com.ximalaya.ting.android.car.carbusiness.async;

public interface IoTask {
    void doInIOThread();
}
