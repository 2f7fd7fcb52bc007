/*
 * Around-closure that replays an intercepted item click. run passes state to
 * SelectCityFragmentH$3.handleItemClick as the target, BaseQuickAdapter, View, unboxed int
 * position and JoinPoint, then returns null. The casts depend on the state array being filled in
 * that exact order.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SelectCityBridge3 extends AroundClosure {
    public SelectCityBridge3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCityFragmentH$3.handleItemClick((SelectCityFragmentH$3) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
