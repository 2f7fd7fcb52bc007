/*
 * AspectJ around-closure for a schedule row click: when the advice proceeds, run unpacks the five
 * captured slots and calls ScheduleListFragmentH.ItemClickListener.handleItemClick, then returns
 * null.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ItemClickAspect extends AroundClosure {
    public ItemClickAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
         // Slot 3 holds the boxed row position, unboxed by Conversions.intValue; all slots come
         // from the constructor's state array, not from run's argument.
         ScheduleListFragmentH.ItemClickListener.handleItemClick(
                 (ScheduleListFragmentH.ItemClickListener) this.state[0],
                 (BaseQuickAdapter) this.state[1],
                 (View) this.state[2],
                 Conversions.intValue(this.state[3]),
                 (JoinPoint) this.state[4]);
        return null;
    }
}
