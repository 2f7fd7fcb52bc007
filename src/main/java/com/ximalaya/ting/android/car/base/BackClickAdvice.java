/*
 * AspectJ around closure for the back button: it unpacks its saved state and passes the listener,
 * view and join point to CommonCarFragment$2.traceBackClick.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that traces the back button click.
 */
public class BackClickAdvice extends AroundClosure {
    public BackClickAdvice(Object[] state) {
        super(state);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts only succeed if the array is ordered listener, view, join point, which is how
        // the listener's onClick builds it.
        CommonCarFragment$2.traceBackClick((CommonCarFragment$2) state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}
