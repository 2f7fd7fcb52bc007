/*
 * Inner step of the fragment's click chain: run casts the fragment, view and join point from state
 * slots 0 to 2 and calls handleViewClick.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewClickClosure extends AroundClosure {
    public ViewClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainRecommondKidFragmentH.handleViewClick((MainRecommondKidFragmentH) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
