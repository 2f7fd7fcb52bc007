/*
 * AspectJ around closure whose state array holds the dialog, the clicked view and the join point,
 * in that order; proceeding runs TopDialogStyle2.handleClickBody, the actual click handling, and
 * returns null.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure
 *
 */
public class ClickHandlerBody extends AroundClosure {
    public ClickHandlerBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = ClickHandlerBody.this.state;
        TopDialogStyle2 topDialog = (TopDialogStyle2) state[0];
        View v = (View) state[1];
        JoinPoint jp = (JoinPoint) state[2];
        TopDialogStyle2.handleClickBody(topDialog, v, jp);
        return null;
    }
}
