/*
 * Work posted to the main thread through AsyncTasks.runOnMain, taking and returning nothing.
 */
package com.ximalaya.ting.android.car.carbusiness.async;

public interface MainThreadTask {
    void run();
}
