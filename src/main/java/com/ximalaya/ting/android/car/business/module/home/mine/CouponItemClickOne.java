/*
 * AspectJ around-closure for a list item click: run() reads five state slots (listener, adapter,
 * clicked View, boxed position, join point) and calls CouponChildFragment$2.handleItemClick. It
 * ignores its own arguments and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CouponItemClickOne extends AroundClosure {
    public CouponItemClickOne(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 3 holds the position as a boxed object, so Conversions.intValue turns it back into
        // the int parameter.
        CouponChildFragment$2.handleItemClick((CouponChildFragment$2) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
