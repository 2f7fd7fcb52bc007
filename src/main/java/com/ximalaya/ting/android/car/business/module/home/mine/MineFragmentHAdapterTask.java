package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure for the item-click listener in MineFragmentH; state carries five slots, the
 * fourth being the boxed item position.
 */
public class MineFragmentHAdapterTask extends AroundClosure {
    public MineFragmentHAdapterTask(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 3 is unboxed through Conversions.intValue before being passed on; slots 0 to 4 must keep
        // this order or the casts fail.
        MineFragmentH$3.handleItemClick((MineFragmentH$3) state[0],(BaseQuickAdapter) state[1], (View) state[2],org.aspectj.runtime.internal.Conversions.intValue(state[3]),(JoinPoint)state[4]);
        return null;
    }
}
