/*
 * AroundClosure that, when the advice proceeds, unpacks the state array saved by
 * CommonCardListAdapter.createHolder and performs the inflate through inflateItemView.
 */
package com.ximalaya.ting.android.car.framework.card.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InflateClosure extends AroundClosure {

    public InflateClosure(final Object[] state) {
        super(state);
    }

    @Override
    public Object run(final Object[] aState) {
        // Reads the constructor's state and ignores aState, so the saved arguments are always the
        // ones used.
        Object[] state = this.state;
        return CommonCardListAdapter.inflateItemView((CommonCardListAdapter) state[0], (LayoutInflater) state[1], Conversions.intValue(state[2]), (ViewGroup) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
    }

}
