package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the second advised body of PayVipFragment with its captured state.
 */
public class PayVipFragmentSecondAction extends AroundClosure {
    public PayVipFragmentSecondAction(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Uses the captured state, not the run arguments; slot 0 is the fragment, 1 the View, 2
        // the JoinPoint, else ClassCastException.
        PayVipFragment.runSecondAction((PayVipFragment) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
