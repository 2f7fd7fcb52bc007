/*
 * Singleton alias of AspectManager; aspectOf returns its one instance, and all advice is
 * inherited.
 */
package com.ximalaya.aspect;

/**
 * One of the names under which the woven code reaches the aspect runtime (see AspectManager).
 */
public class ClickAdvice extends AspectManager {

    private static final ClickAdvice INSTANCE = new ClickAdvice();

    public static ClickAdvice aspectOf() {
        return INSTANCE;
    }
}
