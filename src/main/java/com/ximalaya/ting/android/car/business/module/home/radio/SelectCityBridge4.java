/*
 * Around-closure that forwards the captured SelectCityFragmentH$4 instance, clicked view and join
 * point to handleItemClick. Unlike the adapter variants it carries no position, and run returns
 * null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectCityBridge4 extends AroundClosure {
    public SelectCityBridge4(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCityFragmentH$4.handleItemClick((SelectCityFragmentH$4) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
