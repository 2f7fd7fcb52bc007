/*
 * Wraps a fragment, a view and a join point as AspectJ around-closure state, and forwards them to
 * LiveCollectFragment.handleLoginClick when run.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 切面闭包，转调 LiveCollectFragment.handleLoginClick
 */
public class LiveCollectAdviceInvoker extends AroundClosure {
    public LiveCollectAdviceInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts need the state array ordered fragment, view, join point; the args given to run
        // are ignored and null is returned.
        LiveCollectFragment.handleLoginClick((LiveCollectFragment) state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
