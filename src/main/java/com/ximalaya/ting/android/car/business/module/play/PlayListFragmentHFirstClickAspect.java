/*
 * AspectJ around-closure that, when its advice proceeds, hands the captured PlayListFragmentH,
 * clicked view and join point to handleOrderOrModeClick and returns null.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayListFragmentHFirstClickAspect extends AroundClosure {
    public PlayListFragmentHFirstClickAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
         // Slots must be ordered fragment, view, join point, or these casts throw
         // ClassCastException.
         PlayListFragmentH.handleOrderOrModeClick((PlayListFragmentH) this.state[0],
                 (View) this.state[1],
                 (JoinPoint) this.state[2]);
        return null;
    }
}
