/*
 * AspectJ around closure for the login button's action: it unpacks its saved state and passes it
 * to CommonCarFragment$4.runOpenLogin, which opens the login dialog.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the login button click body.
 *
 * 跳转登陆页面
 *
 */
public class OpenLoginBody extends AroundClosure {
    public OpenLoginBody(Object[] state) {
        super(state);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order matches the array that traceOpenLogin builds: listener, view, join point.
        CommonCarFragment$4.runOpenLogin((CommonCarFragment$4) state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}
