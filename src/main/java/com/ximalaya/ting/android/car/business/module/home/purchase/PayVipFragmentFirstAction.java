package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the first advised body of PayVipFragment with its captured state.
 */
public class PayVipFragmentFirstAction extends AroundClosure {

    public PayVipFragmentFirstAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Uses the captured state, not the run arguments; slot 0 is the fragment, 1 the View, 2
        // the JoinPoint.
        PayVipFragment.runFirstAction((PayVipFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
