/*
 * Counts rapid taps on the feedback page's QR label and keeps the tally in the fragment's
 * lastClickTime and clickCount fields. Join point setup follows the same path as the image
 * listener: onClick builds the join point and hands it to around advice, onClickTraced reports to
 * PluginAgent and then uses AspectManager, and onClickBody updates the counters.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.PluginAgent;
import com.ximalaya.aspect.AdviceDispatcher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AspectManager;

class FeedBackFragment$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final   FeedBackFragment         fragment;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("FeedBackFragment.java", FeedBackFragment$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.FeedBackFragment$2", "android.view.View", "v", "", "void"), 67);
    }

    static final void onClickBody(FeedBackFragment$2 listener, View view, JoinPoint joinPoint) {
        long currentTimeMillis = System.currentTimeMillis();
        // A gap over 800 ms starts a new run at 0; otherwise the count grows by one. Example: taps
        // at 0, 500 and 1000 ms, the first long after any earlier tap, give counts 0, 1 and 2, and
        // a tap at 2000 ms resets the count to 0. A gap of exactly 800 ms still counts as rapid.
        if (currentTimeMillis - listener.fragment.lastClickTime > 800) {
            listener.fragment.lastClickTime = currentTimeMillis;
            listener.fragment.clickCount = 0;
        } else {
            listener.fragment.lastClickTime = currentTimeMillis;
            listener.fragment.clickCount = listener.fragment.clickCount + 1;
        }
        int count = listener.fragment.clickCount;
    }

    static final void onClickTraced(FeedBackFragment$2 listener, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundExecution(new FeedBackDialogClickOne(new Object[]{listener, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    FeedBackFragment$2(FeedBackFragment feedBackFragment) {
        this.fragment = feedBackFragment;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            AdviceDispatcher.aspectOf().aroundExecution(new FeedBackDialogClickTwo(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Lets a checked Throwable from the advice pass through onClick, which cannot declare it,
     * without wrapping it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
