/*
 * AspectJ around-closure that, once the advice proceeds, forwards the captured
 * PlayLiveListFragment, clicked view and join point to handleClick and returns null.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayLiveListFragmentFirstClickAspect extends AroundClosure {
    public PlayLiveListFragmentFirstClickAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
         // Slot order fragment, view, join point must match the array packed at the click site.
         PlayLiveListFragment.handleClick((PlayLiveListFragment) this.state[0],
                 (View) this.state[1],
                 (JoinPoint) this.state[2]);
        return null;
    }
}
