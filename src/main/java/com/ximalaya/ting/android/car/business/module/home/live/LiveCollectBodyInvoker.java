/*
 * Wraps a fragment, a view and a join point as AspectJ around-closure state, and forwards them to
 * LiveCollectFragment.dispatchClick when run.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 切面闭包，转调 LiveCollectFragment.dispatchClick
 */
public class LiveCollectBodyInvoker extends AroundClosure {
    public LiveCollectBodyInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts need the state array ordered fragment, view, join point; the args given to run
        // are ignored.
        LiveCollectFragment.dispatchClick((LiveCollectFragment) state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
