/*
 * Another singleton alias of AspectManager; aspectOf gives the one instance, and its behavior is
 * wholly inherited.
 */
package com.ximalaya.aspect;

/**
 * One of the names under which the woven code reaches the aspect runtime (see AspectManager).
 */
public class ClickAspect extends AspectManager {

    private static final ClickAspect INSTANCE = new ClickAspect();

    public static ClickAspect aspectOf() {
        return INSTANCE;
    }
}
