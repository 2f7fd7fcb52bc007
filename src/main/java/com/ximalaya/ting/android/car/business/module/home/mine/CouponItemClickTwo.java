/*
 * AspectJ around-closure for a list item click: run() unpacks listener, adapter, View, boxed
 * position and join point from state slots 0 to 4 and calls CouponChildFragment$3.handleItemClick.
 * It returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CouponItemClickTwo extends AroundClosure {
    public CouponItemClickTwo(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The position is stored boxed in slot 3 and is unboxed here with Conversions.intValue.
        CouponChildFragment$3.handleItemClick((CouponChildFragment$3) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
