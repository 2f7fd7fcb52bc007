/*
 * AspectJ around-closure that unpacks its state array (fragment, view, join point) and passes it
 * to RecommendFragmentH.clickAdvice. RecommendFragmentH.onClick builds it and hands it to the
 * advice dispatcher.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AspectClickClosure extends AroundClosure {
    public AspectClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        RecommendFragmentH.clickAdvice((RecommendFragmentH) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
