/*
 * Closure that RadioLocationView.onClick hands to AdviceDispatcher. run unpacks the view, the
 * clicked view and the join point, calls the traced click path and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.widget;

import android.view.View;

public class OnClickTraceAction extends org.aspectj.runtime.internal.AroundClosure {
    public OnClickTraceAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] inputs) {
        Object[] state = this.state;
        RadioLocationView.handleLocationClickTraced((RadioLocationView) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
