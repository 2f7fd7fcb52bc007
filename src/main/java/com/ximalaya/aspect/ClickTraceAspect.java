/*
 * Singleton alias of AspectManager for callers that look up this name; aspectOf returns the one
 * instance.
 */
package com.ximalaya.aspect;

/**
 * One of the names under which the woven code reaches the aspect runtime (see AspectManager).
 */
public class ClickTraceAspect extends AspectManager {

    private static final ClickTraceAspect INSTANCE = new ClickTraceAspect();

    public static ClickTraceAspect aspectOf() {
        return INSTANCE;
    }
}
