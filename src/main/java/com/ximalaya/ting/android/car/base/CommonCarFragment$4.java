/*
 * Handles the button on the no-login placeholder. onClick wraps the click in an OpenLoginAdvice.
 * Its run calls traceOpenLogin, which reports the click to the trace plugin and dispatches an
 * OpenLoginBody. That closure's run calls runOpenLogin, which opens the login dialog through the
 * owning fragment's fragment manager. The listener, view and join point pass through both closures
 * in a three-slot array, in that order.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.ximalaya.aspect.AspectManager;

/**
 * Click listener of the no-login view's button.
 *
 * After: open login dialog
 *
 */
class CommonCarFragment$4 implements View.OnClickListener {
    /**
     * Built once per class load; the static block makes sure it exists before any click.
     */
    private static JoinPoint.StaticPart joinPoint;
    final CommonCarFragment fragment;

    static {
        initJoinPoints();
    }


    private static void initJoinPoints() {
        Factory factory = new Factory("CommonCarFragment.java", CommonCarFragment$4.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.base.CommonCarFragment$4", "android.view.View", "v", "", "void"), 214);
    }

    CommonCarFragment$4(CommonCarFragment fragment) {
        this.fragment = fragment;
    }

    static final void runOpenLogin(
            CommonCarFragment$4 commonCarFragment$4Impl, View v, JoinPoint joinPoint) {
        // The fragment manager is read at click time, so the fragment must still be attached when
        // the button is pressed.
        FragmentUtils.showLoginDialog(commonCarFragment$4Impl.fragment.getFragmentManager());
    }

    static final void traceOpenLogin(CommonCarFragment$4 commonCarFragment$4Impl, View v,JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        // The login dialog is only reached through this second dispatch, after the click has been
        // reported.
        AspectManager.getInstance().dispatch(new OpenLoginBody(new Object[]{commonCarFragment$4Impl, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(CommonCarFragment$4.joinPoint, this, this, v);
            AdviceDispatcher.getInstance().dispatch(new OpenLoginAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // Rethrows any throwable from dispatch unchanged; the outer throw is never reached.
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
