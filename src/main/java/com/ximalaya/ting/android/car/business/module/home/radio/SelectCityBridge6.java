/*
 * Around-closure that replays an intercepted adapter item click. run casts state to
 * SelectCityFragmentH$6, BaseQuickAdapter, View, an int position unboxed by Conversions.intValue,
 * and JoinPoint, calls handleItemClick, then returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SelectCityBridge6 extends AroundClosure {
    public SelectCityBridge6(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCityFragmentH$6.handleItemClick((SelectCityFragmentH$6) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
