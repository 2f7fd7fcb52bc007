/*
 * AspectJ around closure for the back button's real action: it unpacks its saved state and passes
 * the listener, view and join point to CommonCarFragment$2.runBackClick.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the back button click body.
 */
public class BackClickBody extends AroundClosure {
    public BackClickBody(Object[] state) {
        super(state);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The array order must match the one traceBackClick builds: listener, view, join point.
        CommonCarFragment$2.runBackClick((CommonCarFragment$2) state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}
