/*
 * Packs the fragment, the clicked view and the join point so that running this closure passes
 * them, in that array order, to MainFragmentH.dispatchClick and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DispatchClickClosure extends AroundClosure
{
    public DispatchClickClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        MainFragmentH.dispatchClick(
                (MainFragmentH)state[0], (View)state[1],
                (JoinPoint)state[2]);
        return null;
    }
}
