/*
 * Singleton subclass that gives AspectManager's inherited advice methods to callers that look up
 * the aspect by this class.
 */
package com.ximalaya.aspect;

/**
 * One of the names under which the woven code reaches the aspect runtime (see AspectManager).
 */
public class AdviceDispatcher extends AspectManager {

    /**
     * aspectOf and getInstance both return this one object.
     */
    private static final AdviceDispatcher INSTANCE = new AdviceDispatcher();

    public static AdviceDispatcher aspectOf() {
        return INSTANCE;
    }

    public static AdviceDispatcher getInstance() {
        return INSTANCE;
    }
}
