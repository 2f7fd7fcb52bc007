/*
 * Every public advice entry calls the one static around method, so the entry a caller picks does
 * not change what happens. Only the join point's method name and arguments do. Before proceeding,
 * around reports adapter item clicks to PluginAgent. After proceeding, it tags inflated views with
 * the requested layout id. Exceptions from the join point pass through unchanged, including
 * checked ones.
 */
package com.ximalaya.aspect;

import android.view.View;

import com.ximalaya.common.res.CommonTags;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The aspect runtime that the woven click, item-click, inflate and execution calls reach. Every
 * advice proceeds with its join point and returns what the join point returned. The trace goes to
 * PluginAgent: clicks on a View.OnClickListener are reported by PluginAgent's own onClick advice,
 * which the woven code calls itself; item clicks are reported here, and an inflated view is marked
 * with its layout id for ViewTraceUtils. The other aspect names of the woven code are subclasses.
 */
public class AspectManager {

    /**
     * Returned by both aspectOf and getInstance; around keeps no state, so subclass instances
     * behave the same as this one.
     */
    private static final AspectManager INSTANCE = new AspectManager();

    public static AspectManager aspectOf() {
        return INSTANCE;
    }

    public static AspectManager getInstance() {
        return INSTANCE;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object aroundOnClick(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object aroundItemClick(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object aroundItemChildClick(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object aroundExecution(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object aroundInflate(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object invoke(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object dispatch(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object dispatchItemClick(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object execute(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object executeChild(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    public Object advise(ProceedingJoinPoint joinPoint) {
        return around(joinPoint);
    }

    /**
     * A null signature gives an empty name, which matches neither rule below, so the call only
     * proceeds.
     */
    private static Object around(ProceedingJoinPoint joinPoint) {
        String name = joinPoint.getSignature() == null ? "" : joinPoint.getSignature().getName();
        Object[] args = joinPoint.getArgs();
        // Item clicks of adapters (adapter, view, position) have no PluginAgent advice of their own.
        if (name.startsWith("onItem") && args.length > 1 && args[1] instanceof View) {
            // For onItemClick(adapter, view, 3) the arguments are [adapter, view, 3], so the view
            // is reported before the listener body runs. onItemChildClick matches the same prefix
            // and is reported too.
            PluginAgent.click((View) args[1]);
        }
        Object result;
        try {
            // Runs the closure's body. If it throws, the inflate tagging below is skipped.
            result = joinPoint.proceed();
        } catch (Throwable t) {
            // rethrow always throws, so this throw is never reached; the original throwable leaves
            // unwrapped, even a checked one.
            throw AspectManager.<RuntimeException>rethrow(t);
        }
        // Tags only a View result whose first argument is a boxed layout id, e.g.
        // inflate(layoutId, parent) returning its root. A null result or a parser-based inflate is
        // left untagged.
        if ("inflate".equals(name) && result instanceof View && args.length > 0 && args[0] instanceof Integer) {
            ((View) result).setTag(CommonTags.common_key_mark_inflate_layout_name, args[0]);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
