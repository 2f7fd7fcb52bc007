/*
 * Closure whose run ignores its arguments and calls LoginFragment.handleClick with the fragment,
 * view and join point held in state slots 0, 1 and 2, returning null.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginFragmentFirstTask extends AroundClosure {
    public LoginFragmentFirstTask(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginFragment.handleClick((LoginFragment) state[0], (View) state[1],(JoinPoint)state[2]);
        return null;
    }
}
