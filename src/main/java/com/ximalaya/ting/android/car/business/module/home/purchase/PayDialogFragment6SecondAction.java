package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the second advised body of PayDialogFragment$6 with its captured state.
 */
public class PayDialogFragment6SecondAction extends AroundClosure {
    public PayDialogFragment6SecondAction(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Relies on the state order instance, View, JoinPoint; the advice returns null because the
        // advised click body returns nothing.
        PayDialogFragment$6.runSecondAction((PayDialogFragment$6) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
