/*
 * AspectJ around closure for the login button: it unpacks its saved state and passes it to
 * CommonCarFragment$4.traceOpenLogin.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that traces the login button click.
 */
public class OpenLoginAdvice extends AroundClosure {
    public OpenLoginAdvice(Object[] state) {
        super(state);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The array must hold listener, view and join point in that order, as built in that
        // listener's onClick.
        CommonCarFragment$4.traceOpenLogin((CommonCarFragment$4) state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}
