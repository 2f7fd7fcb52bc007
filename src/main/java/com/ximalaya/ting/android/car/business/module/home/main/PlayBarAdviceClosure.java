/*
 * Around closure that passes the fragment, view and join point from state slots 0 to 2 to
 * MainPagePlayBarFragment.dispatchClickAdvice when its run method is called.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayBarAdviceClosure extends AroundClosure {
    public PlayBarAdviceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainPagePlayBarFragment.dispatchClickAdvice((MainPagePlayBarFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
