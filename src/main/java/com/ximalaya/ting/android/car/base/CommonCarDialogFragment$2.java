/*
 * Turns a tap into a chain through the aspect runtime. onClick packs (listener, view, join point)
 * into a closure for AdviceDispatcher.dispatch. clickAdvice reports to PluginAgent and passes a
 * second closure with the same state to AspectManager.dispatch. In around, the name onClick
 * matches no rule, so both calls just proceed.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener of the dialog's network error view: traced, then the dialog reloads its data.
 */
class CommonCarDialogFragment$2 implements View.OnClickListener {
    /**
     * Built once in the static block and shared by every tap; makeJP adds this listener and the
     * view on each call.
     */
    private static JoinPoint.StaticPart joinPoint;
    final CommonCarDialogFragment fragment;

    static {
        Factory factory = new Factory("CommonCarDialogFragment.java", CommonCarDialogFragment$2.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.base.CommonCarDialogFragment$2", "android.view.View", "v", "", "void"), 67);
    }

    CommonCarDialogFragment$2(CommonCarDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The click's effect: the owning dialog reloads its data.
     */
    static final void reloadAdvice(CommonCarDialogFragment$2 listener, View v, JoinPoint joinPoint) {
        listener.fragment.reloadData();
    }

    static final void clickAdvice(CommonCarDialogFragment$2 listener, View v, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        // The state mirrors the first closure's, so the second step sees the same listener, view
        // and join point.
        AspectManager.getInstance().dispatch(new DialogCloseClickBody(new Object[]{listener, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        // The arguments are just [v], matching the one-parameter signature in the static part.
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, v);
        AdviceDispatcher.getInstance().dispatch(new DialogCloseClickAdvice(new Object[]{this, v, jp}).linkClosureAndJoinPoint(69648));
    }
}
