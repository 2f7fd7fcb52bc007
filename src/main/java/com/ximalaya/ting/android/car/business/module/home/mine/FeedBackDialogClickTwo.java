/*
 * AspectJ around-closure: run() casts state slots 0 to 2 to the listener, View and join point, and
 * calls FeedBackFragment$2.onClickTraced. Its arguments are ignored and it returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedBackDialogClickTwo extends AroundClosure {
    public FeedBackDialogClickTwo(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedBackFragment$2.onClickTraced((FeedBackFragment$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
