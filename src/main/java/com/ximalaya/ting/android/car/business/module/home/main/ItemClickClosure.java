/*
 * Around closure that lets CardItemClickListener finish a card tap once AspectManager runs it.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ItemClickClosure extends AroundClosure {
    public ItemClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 to 4 hold listener, adapter, view, boxed position and join point; the position
        // is unboxed back to an int.
        CardItemClickListener.handleItemClick((CardItemClickListener) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
