/*
 * Runs ScreenshotRun with JUnit, prints each failure's trace to standard error, and exits with 0
 * on success or 1 otherwise.
 */
package com.ximalaya.ting.android.car.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Entry point of the start command (README): runs ScreenshotRun once. */
public class ScreenshotLauncher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ScreenshotRun.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
