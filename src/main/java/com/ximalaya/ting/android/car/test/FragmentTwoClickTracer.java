/*
 * AspectJ around-closure: run unpacks state as listener, view and join point, in the order
 * TestMainFragment$2 builds it, and calls onClickAdvice, returning null.
 */
package com.ximalaya.ting.android.car.test;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FragmentTwoClickTracer extends AroundClosure {
    public FragmentTwoClickTracer(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TestMainFragment$2.onClickAdvice((TestMainFragment$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
