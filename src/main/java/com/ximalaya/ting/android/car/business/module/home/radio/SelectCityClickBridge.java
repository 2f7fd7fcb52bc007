/*
 * run ignores its args and reads the target fragment, view and join point from the state array
 * given at construction. It passes them to SelectCityFragmentH.traceClick and yields null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Replays an intercepted click on SelectCityFragmentH into traceClick.
 */
public class SelectCityClickBridge extends AroundClosure {
    public SelectCityClickBridge(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCityFragmentH.traceClick((SelectCityFragmentH) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
