/*
 * AspectJ around closure whose run method takes the TopDialogStyle1, the clicked View and the
 * JoinPoint from its state array, calls TopDialogStyle1.handleClick and returns null.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopDialogStyle1DispatchClosure extends AroundClosure {
    public TopDialogStyle1DispatchClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopDialogStyle1.handleClick((TopDialogStyle1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
