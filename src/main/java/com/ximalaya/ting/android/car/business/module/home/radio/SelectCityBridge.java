/*
 * Around-closure for a click intercepted on SelectCityFragmentH. run casts state slots 0 to 2 to
 * the fragment, the view and the join point, forwards them, and always returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Replays an intercepted click on SelectCityFragmentH into doClick.
 */
public class SelectCityBridge extends AroundClosure {
    public SelectCityBridge(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCityFragmentH.doClick((SelectCityFragmentH) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
