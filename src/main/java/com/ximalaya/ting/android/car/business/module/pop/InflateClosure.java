/*
 * Around-closure that, when the inflate aspect proceeds, calls IPDialog.inflateLayout with the
 * values stored at construction.
 */
package com.ximalaya.ting.android.car.business.module.pop;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InflateClosure extends AroundClosure
{
    public InflateClosure(Object state[])
    {
        super(state);
    }

    @Override
    public Object run(Object[] state)
    {
        // Reads the constructor's state, not the run argument.
        Object[] closureState = this.state;
        return IPDialog.inflateLayout((IPDialog)closureState[0], (LayoutInflater)closureState[1], Conversions.intValue(closureState[2]), (ViewGroup)closureState[3], (JoinPoint)closureState[4]);
    }
}
