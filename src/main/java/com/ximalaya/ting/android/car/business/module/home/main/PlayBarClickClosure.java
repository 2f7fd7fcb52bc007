/*
 * Around closure that passes the fragment, view and join point from state slots 0 to 2 to
 * MainPagePlayBarFragment.handleClick when its run method is called.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayBarClickClosure extends AroundClosure {
    public PlayBarClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainPagePlayBarFragment.handleClick((MainPagePlayBarFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
