/*
 * Singleton alias of AspectManager; the inherited around logic tags inflated views whichever name
 * is used.
 */
package com.ximalaya.aspect;

/**
 * One of the names under which the woven code reaches the aspect runtime (see AspectManager).
 */
public class InflateAspect extends AspectManager {

    private static final InflateAspect INSTANCE = new InflateAspect();

    public static InflateAspect aspectOf() {
        return INSTANCE;
    }
}
