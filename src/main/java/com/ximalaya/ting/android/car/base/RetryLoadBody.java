/*
 * AspectJ around closure for the retry action: it unpacks its saved state and passes it to
 * CommonCarFragment$3.runRetryLoad, which checks the network and then reloads.
 */
package com.ximalaya.ting.android.car.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the retry button click body.
 *
 * 断网重试按钮点击
 *
 */
public class RetryLoadBody extends AroundClosure {
    public RetryLoadBody(Object[] state) {
        super(state);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order matches the array that traceRetryLoad builds: listener, view, join point.
        CommonCarFragment$3.runRetryLoad((CommonCarFragment$3) state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}
