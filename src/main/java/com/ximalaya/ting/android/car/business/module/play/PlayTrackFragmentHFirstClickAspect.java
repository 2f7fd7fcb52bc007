/*
 * AspectJ around-closure that calls PlayTrackFragmentH.onClickBody with the captured fragment,
 * clicked view and join point once the advice proceeds, returning null.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayTrackFragmentHFirstClickAspect extends AroundClosure {
    public PlayTrackFragmentHFirstClickAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
         // Casts assume the slot order fragment, view, join point.
         PlayTrackFragmentH.onClickBody((PlayTrackFragmentH) this.state[0],
                 (View) this.state[1],
                 (JoinPoint) this.state[2]);
        return null;
    }
}
