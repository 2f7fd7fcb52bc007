/*
 * AspectJ around-closure whose run hands the captured PlayTrackFragmentH, clicked view and join
 * point to onClickAdvice when the advice proceeds, returning null.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayTrackFragmentHSecondClickAspect extends AroundClosure {
    public PlayTrackFragmentHSecondClickAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
         // The state array supplies the arguments; run's own parameter is ignored.
         PlayTrackFragmentH.onClickAdvice((PlayTrackFragmentH) this.state[0],
                 (View) this.state[1],
                 (JoinPoint) this.state[2]);
        return null;
    }
}
