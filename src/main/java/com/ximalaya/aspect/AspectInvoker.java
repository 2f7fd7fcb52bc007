/*
 * Singleton alias of AspectManager: aspectOf returns the single instance, and all its advice
 * methods are inherited.
 */
package com.ximalaya.aspect;

/**
 * One of the names under which the woven code reaches the aspect runtime (see AspectManager).
 */
public class AspectInvoker extends AspectManager {

    private static final AspectInvoker INSTANCE = new AspectInvoker();

    public static AspectInvoker aspectOf() {
        return INSTANCE;
    }
}
