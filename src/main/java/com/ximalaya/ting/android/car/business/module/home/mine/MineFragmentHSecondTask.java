/*
 * Holds a click's fragment, view and join point in the closure state so that a later run call
 * replays the click. The arguments passed to run are unused, and misordered state throws
 * ClassCastException.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that forwards to MineFragmentH.onClickTraced; state layout is fragment, view,
 * join point.
 */
public class MineFragmentHSecondTask extends AroundClosure {
    public MineFragmentHSecondTask(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MineFragmentH.onClickTraced((MineFragmentH) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
