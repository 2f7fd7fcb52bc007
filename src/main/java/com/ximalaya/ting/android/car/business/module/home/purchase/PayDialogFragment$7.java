/*
 * One static join-point description, made in the static initializer, serves all instances; every
 * tap builds a fresh join point from it before handing control to AdviceDispatcher.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Third tab tap: shows page 2 and logs the tab name. The click runs through the around advice: runSecondAction reports it to
 * PluginAgent, then runFirstAction does the work.
 */
class PayDialogFragment$7 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart;

    final PayDialogFragment fragment;

    static {
        Factory factory = new Factory("PayDialogFragment.java", PayDialogFragment$7.class);
        // The signature names the public onClick of this class, taking a View called v and
        // returning void.
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.home.purchase.PayDialogFragment$7", "android.view.View", "v", "", "void"), 0);
    }

    /**
     * The fragment must be non-null by the time a tap runs, since runFirstAction dereferences it
     * for both the pager and the tab.
     */
    PayDialogFragment$7(PayDialogFragment fragment) {
        this.fragment = fragment;
    }

    static final void runFirstAction(PayDialogFragment$7 listener, View view, JoinPoint joinPoint) {
        // Page index 2 pairs with tabThree on the next line, so reordering the tabs means changing
        // both together.
        listener.fragment.viewPager.setCurrentItem(2, false);
        XmTraceLogUtil.logWithPair(19704, "dialogClick", "tab_name", String.valueOf(listener.fragment.tabThree.getText()));
    }

    static final void runSecondAction(PayDialogFragment$7 listener, View view, JoinPoint joinPoint) {
        // The PluginAgent report is made first, before AspectManager is given the
        // PayDialogFragment7FirstAction closure built from the same three objects.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new PayDialogFragment7FirstAction(new Object[]{listener, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        AdviceDispatcher.aspectOf().aroundClick(new PayDialogFragment7SecondAction(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
