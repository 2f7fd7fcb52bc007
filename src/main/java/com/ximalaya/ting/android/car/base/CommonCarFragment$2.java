/*
 * Handles back-button clicks by passing each one through two dispatch stages before going back.
 * onClick builds a join point and dispatches a BackClickAdvice, whose run calls traceBackClick.
 * traceBackClick reports the click to the trace plugin and dispatches a BackClickBody, whose run
 * calls runBackClick. runBackClick then calls the owning fragment's onBackPressed. Both closures
 * carry the same three-slot state: this listener, the clicked view and the join point.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.ximalaya.aspect.AspectManager;

/**
 * Click listener of the back button, traced before it goes back.
 */
class CommonCarFragment$2 implements View.OnClickListener{
    /**
     * Built once in the static initializer and shared by every click; onClick combines it with the
     * clicked view on each call.
     */
    private static JoinPoint.StaticPart joinPoint;
    final CommonCarFragment fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CommonCarFragment.java", CommonCarFragment$2.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.base.CommonCarFragment$2", "android.view.View", "v", "", "void"), 99);
    }

    CommonCarFragment$2(CommonCarFragment fragment) {
        this.fragment = fragment;
    }

    static final void runBackClick(
            CommonCarFragment$2 commonCarFragment$2Impl, View v, JoinPoint joinPoint) {
        commonCarFragment$2Impl.fragment.onBackPressed();
    }

    static final void traceBackClick(CommonCarFragment$2 commonCarFragment$2Impl, View v, JoinPoint joinPoint) {
        // The click is reported before the body is dispatched, so the trace records it even if
        // going back then fails.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new BackClickBody(new Object[]{commonCarFragment$2Impl, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(CommonCarFragment$2.joinPoint, this, this, v);
            AdviceDispatcher.getInstance().dispatch(new BackClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // Any throwable from dispatch, checked ones included, leaves onClick unwrapped;
            // sneakyThrow never returns, so the outer throw is never reached.
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is.
        throw (T) thrown;
    }
}
