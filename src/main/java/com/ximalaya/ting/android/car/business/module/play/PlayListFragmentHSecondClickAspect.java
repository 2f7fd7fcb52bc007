/*
 * AspectJ around-closure whose run forwards the captured PlayListFragmentH, clicked view and join
 * point to handlePluginClick once the advice proceeds, returning null.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayListFragmentHSecondClickAspect extends AroundClosure {
    public PlayListFragmentHSecondClickAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
         // Index order 0, 1, 2 must match the array built at the click site.
         PlayListFragmentH.handlePluginClick((PlayListFragmentH) this.state[0],
                 (View) this.state[1],
                 (JoinPoint) this.state[2]);
        return null;
    }
}
