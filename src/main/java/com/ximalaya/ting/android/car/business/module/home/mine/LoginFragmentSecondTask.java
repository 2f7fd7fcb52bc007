/*
 * Closure whose run ignores its arguments and passes state slots 0, 1 and 2 to
 * LoginFragment.handleClickAspect, cast to fragment, view and join point; misordered slots throw
 * ClassCastException.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginFragmentSecondTask extends AroundClosure {
    public LoginFragmentSecondTask(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginFragment.handleClickAspect((LoginFragment) state[0], (View) state[1],(JoinPoint)state[2]);
        return null;
    }
}
