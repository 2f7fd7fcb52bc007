/*
 * Around-closure whose run forwards the captured SelectCityFragmentH$5 instance, view and join
 * point to clearHistory and returns null. It ignores run's args and uses only the stored state.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectCityBridge5 extends AroundClosure {
    public SelectCityBridge5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCityFragmentH$5.clearHistory((SelectCityFragmentH$5) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
