/*
 * Around closure holding fragment, view and join point in state slots 0 to 2, whose run passes
 * them to MainRecommondKidFragmentH.onClickAdvice as the first step after onClick.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickAdviceClosure extends AroundClosure {
    public ClickAdviceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainRecommondKidFragmentH.onClickAdvice((MainRecommondKidFragmentH) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
