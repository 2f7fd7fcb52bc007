package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the first advised body of PayDialogFragment$7 with its captured state.
 */
public class PayDialogFragment7FirstAction extends AroundClosure {
    public PayDialogFragment7FirstAction(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // The state array must hold the advised instance at 0, the clicked View at 1 and the
        // JoinPoint at 2; a different order fails with ClassCastException here.
        PayDialogFragment$7.runFirstAction((PayDialogFragment$7) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
