/*
 * run ignores its own args and takes the SelectCityFragmentH$4 instance, clicked view and join
 * point from slots 0 to 2 of the stored state. It hands them to traceClick and always yields null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Replays an intercepted click on SelectCityFragmentH$4 into its traceClick step.
 */
public class SelectCityClickBridge4 extends AroundClosure {
    public SelectCityClickBridge4(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCityFragmentH$4.traceClick((SelectCityFragmentH$4) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
