/*
 * Singleton subclass under which the woven code reaches AspectManager's advice; aspectOf returns
 * the single instance.
 */
package com.ximalaya.aspect;

/**
 * One of the names under which the woven code reaches the aspect runtime (see AspectManager).
 */
public class AspectManagerOfHistory extends AspectManager {

    private static final AspectManagerOfHistory INSTANCE = new AspectManagerOfHistory();

    public static AspectManagerOfHistory aspectOf() {
        return INSTANCE;
    }
}
