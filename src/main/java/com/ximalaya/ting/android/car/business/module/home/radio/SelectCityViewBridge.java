/*
 * Around-closure for a view-inflation call on SelectCityFragmentH. run unboxes the int in state
 * slot 2 and, unlike the click closures, returns doInflate's result, so proceeding yields the
 * inflated object instead of null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SelectCityViewBridge extends AroundClosure {
    public SelectCityViewBridge(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return SelectCityFragmentH.doInflate((SelectCityFragmentH) state[0], (LayoutInflater) state[1], Conversions.intValue(state[2]), (ViewGroup) state[3], (JoinPoint) state[4]);
    }
}
