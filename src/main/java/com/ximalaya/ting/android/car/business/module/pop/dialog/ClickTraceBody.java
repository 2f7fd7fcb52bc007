/*
 * AspectJ around closure for the outer click advice; its state holds the dialog, view and join
 * point at indexes 0 to 2, and proceeding calls TopDialogStyle2.dispatchClick, which records the
 * click and starts the inner advice.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure
 *
 */
public class ClickTraceBody extends AroundClosure {
    public ClickTraceBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = ClickTraceBody.this.state;
        TopDialogStyle2 topDialog = (TopDialogStyle2) state[0];
        View v = (View) state[1];
        JoinPoint jp = (JoinPoint) state[2];
        TopDialogStyle2.dispatchClick(topDialog, v, jp);
        return null;
    }
}
