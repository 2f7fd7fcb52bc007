/*
 * Closure that runs RadioLocationView's click handling for ClickAspect's around advice. Its state
 * array holds the view, the clicked view and the join point, and run always returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.widget;

import android.view.View;

public class OnClickAspectAction extends org.aspectj.runtime.internal.AroundClosure {
    public OnClickAspectAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] inputs) {
        Object[] state = this.state;
        RadioLocationView.handleLocationClick((RadioLocationView) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
