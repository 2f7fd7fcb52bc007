package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the second advised body of PayVipSubFragment with its captured state.
 */
public class PayVipSubFragmentSecondAction extends AroundClosure {
    public PayVipSubFragmentSecondAction(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Uses the captured state, not the run arguments; slot 0 is the fragment, 1 the View, 2
        // the JoinPoint, else ClassCastException.
        PayVipSubFragment.runSecondAction((PayVipSubFragment) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
