/*
 * Around-closure that replays an intercepted adapter item click. run unpacks the captured state,
 * calls RadioAllCategoryFragmentH$2.handleItemClick and then returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RadioAllCategoryBridge extends AroundClosure {
    public RadioAllCategoryBridge(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots hold the target, adapter, view, boxed position and join point, in that order.
        // Conversions.intValue unboxes the position before the call.
        RadioAllCategoryFragmentH$2.handleItemClick((RadioAllCategoryFragmentH$2) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
