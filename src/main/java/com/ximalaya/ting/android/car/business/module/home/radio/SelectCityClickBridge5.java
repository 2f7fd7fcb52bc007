/*
 * run ignores its own args and takes the SelectCityFragmentH$5 instance, clicked view and join
 * point from slots 0 to 2 of the stored state. It hands them to traceClick and always yields null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Replays an intercepted click on SelectCityFragmentH$5 into its traceClick step.
 */
public class SelectCityClickBridge5 extends AroundClosure {
    public SelectCityClickBridge5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCityFragmentH$5.traceClick((SelectCityFragmentH$5) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
