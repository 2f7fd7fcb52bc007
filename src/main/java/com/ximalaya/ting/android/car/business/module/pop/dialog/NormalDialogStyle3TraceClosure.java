/*
 * AspectJ around closure that holds a NormalDialogStyle3, the clicked View and a JoinPoint; run
 * forwards them to NormalDialogStyle3.onClickAspect, the stage that reports the click before
 * dispatch.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalDialogStyle3TraceClosure extends AroundClosure {
    public NormalDialogStyle3TraceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NormalDialogStyle3.onClickAspect((NormalDialogStyle3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
