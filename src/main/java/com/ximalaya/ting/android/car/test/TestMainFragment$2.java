/*
 * Handles clicks on the fragment's second test button in two AspectJ steps. onClick wraps itself,
 * the view and a join point built from ajc$tjp_1 in a FragmentTwoClickTracer for AdviceDispatcher.
 * That closure calls onClickAdvice, which reports the join point to PluginAgent and passes a
 * FragmentTwoClickBody to AspectManager. Its closure calls onClickBody, which shows the fragment's
 * agreement dialog.
 */
package com.ximalaya.ting.android.car.test;

import android.view.View;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.ximalaya.aspect.AspectManager;

class TestMainFragment$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    final TestMainFragment fragment;

    static {
        // ajc$tjp_1 must be set before any onClick reads it in makeJP, and this block runs when
        // the class loads.
        ajc$preClinit();
    }

    TestMainFragment$2(TestMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
            AdviceDispatcher dispatcher = AdviceDispatcher.getInstance();
            // The order listener, view, join point is fixed, because FragmentTwoClickTracer casts
            // the entries by index.
            Object[] state = {this, view, joinPoint};
            dispatcher.dispatch(new FragmentTwoClickTracer(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClickBody(TestMainFragment$2 testMainFragment$2, View view, JoinPoint joinPoint) {
        testMainFragment$2.fragment.showAgreementDialog();
    }

    static final void onClickAdvice(TestMainFragment$2 testMainFragment$2, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager aspectManager = AspectManager.getInstance();
        Object[] state = {testMainFragment$2, view, joinPoint};
        aspectManager.dispatch(new FragmentTwoClickBody(state).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TestMainFragment.java", TestMainFragment$2.class);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.test.TestMainFragment$2", "android.view.View", "v", "", "void"), 44);
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables escape without
        // wrapping. The declared return type lets onClick write throw, which ends that path.
        throw (T) thrown;
    }
}
