/*
 * AspectJ around closure that holds a NormalDialogStyle2, the clicked View and a JoinPoint at
 * state indices 0, 1 and 2. Its run method forwards them to NormalDialogStyle2.onClickAspect and
 * returns null.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalDialogStyle2TraceClosure extends AroundClosure {
    public NormalDialogStyle2TraceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NormalDialogStyle2.onClickAspect((NormalDialogStyle2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
