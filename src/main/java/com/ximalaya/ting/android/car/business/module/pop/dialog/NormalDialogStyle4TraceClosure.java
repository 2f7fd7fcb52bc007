/*
 * AspectJ around closure that holds a NormalDialogStyle4, the clicked View and a JoinPoint; run
 * forwards them to NormalDialogStyle4.dispatchClickWithTrace and returns null.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalDialogStyle4TraceClosure extends AroundClosure {
    public NormalDialogStyle4TraceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NormalDialogStyle4.dispatchClickWithTrace((NormalDialogStyle4) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
