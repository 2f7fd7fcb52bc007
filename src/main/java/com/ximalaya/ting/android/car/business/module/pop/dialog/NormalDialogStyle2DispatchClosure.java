/*
 * AspectJ around closure whose run method takes the dialog, the clicked View and the JoinPoint
 * from state slots 0, 1 and 2. It passes them to NormalDialogStyle2.handleClick and returns null.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalDialogStyle2DispatchClosure extends AroundClosure {
    public NormalDialogStyle2DispatchClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NormalDialogStyle2.handleClick((NormalDialogStyle2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
