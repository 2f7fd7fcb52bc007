/*
 * AspectJ around-closure: when the advice proceeds, run passes the captured PlayLiveFragment,
 * clicked view and join point to onClickWrapper and returns null.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayLiveFragmentSecondClickAspect extends AroundClosure {
    public PlayLiveFragmentSecondClickAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
         // Reads the constructor's state array; run's own argument is not used.
         PlayLiveFragment.onClickWrapper((PlayLiveFragment) this.state[0],
                 (View) this.state[1],
                 (JoinPoint) this.state[2]);
        return null;
    }
}
