package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that forwards to MineFragmentH.handleClick with the fragment, view and join
 * point stored in state.
 */
public class MineFragmentHFirstTask extends AroundClosure {
    public MineFragmentHFirstTask(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MineFragmentH.handleClick((MineFragmentH) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
