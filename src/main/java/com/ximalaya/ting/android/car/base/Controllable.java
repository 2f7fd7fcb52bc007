/*
 * Declares a two-method contract, start and stop, with no arguments or results.
 */
package com.ximalaya.ting.android.car.base;

public interface Controllable {
    void start();

    void stop();
}
