/*
 * AspectJ around closure whose run method takes the NormalDialogStyle3, the clicked View and the
 * JoinPoint from its state array, calls NormalDialogStyle3.handleClick and returns null.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalDialogStyle3DispatchClosure extends AroundClosure {
    public NormalDialogStyle3DispatchClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NormalDialogStyle3.handleClick((NormalDialogStyle3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
