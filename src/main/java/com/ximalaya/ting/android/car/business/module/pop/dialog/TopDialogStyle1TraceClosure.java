/*
 * AspectJ around closure that holds a TopDialogStyle1, the clicked View and a JoinPoint; run
 * forwards them to TopDialogStyle1.onClickAspect and returns null.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopDialogStyle1TraceClosure extends AroundClosure {
    public TopDialogStyle1TraceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopDialogStyle1.onClickAspect((TopDialogStyle1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
