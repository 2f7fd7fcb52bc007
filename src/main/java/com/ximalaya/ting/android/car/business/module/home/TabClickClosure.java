/*
 * Carries the fragment, view and join point set by dispatchClick and, when run, passes them in
 * that order to MainFragmentH.handleTabClick, returning null.
 */
package com.ximalaya.ting.android.car.business.module.home;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TabClickClosure extends AroundClosure
{
    public TabClickClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        MainFragmentH.handleTabClick((MainFragmentH)state[0], (View)state[1],
                (JoinPoint)state[2]);
        return null;
    }
}
