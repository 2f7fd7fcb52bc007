/*
 * Singleton alias of AspectManager; aspectOf returns the single instance, which shares all
 * inherited advice.
 */
package com.ximalaya.aspect;

/**
 * One of the names under which the woven code reaches the aspect runtime (see AspectManager).
 */
public class LayoutInflateAspect extends AspectManager {

    private static final LayoutInflateAspect INSTANCE = new LayoutInflateAspect();

    public static LayoutInflateAspect aspectOf() {
        return INSTANCE;
    }
}
