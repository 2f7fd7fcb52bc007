/*
 * AspectJ around closure whose run method takes the NormalDialogStyle4, the clicked View and the
 * JoinPoint from state slots 0 to 2, calls NormalDialogStyle4.dispatchClick and returns null.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalDialogStyle4DispatchClosure extends AroundClosure {
    public NormalDialogStyle4DispatchClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NormalDialogStyle4.dispatchClick((NormalDialogStyle4) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
