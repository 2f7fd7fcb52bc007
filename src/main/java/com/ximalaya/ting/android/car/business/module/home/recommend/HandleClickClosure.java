/*
 * AspectJ around-closure that unpacks the same three-element state (fragment, view, join point)
 * and runs RecommendFragmentH.clickBody, the actual click handling. clickAdvice creates it and
 * passes it to the click-trace aspect.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HandleClickClosure extends AroundClosure {
    public HandleClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        RecommendFragmentH.clickBody((RecommendFragmentH) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
