/*
 * Closure that replays RadioLocationView's portrait inflate call for InflateAspect's around
 * advice. Its state array holds, in order, the view, the inflater, the boxed layout id, the root,
 * the boxed attach flag and the join point; run unpacks and casts them.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class InflateVerticalAction extends org.aspectj.runtime.internal.AroundClosure {
    public InflateVerticalAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] inputs) {
        Object[] state = this.state;
        return RadioLocationView.inflateVertical((RadioLocationView) state[0], (LayoutInflater) state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (ViewGroup) state[3], org.aspectj.runtime.internal.Conversions.booleanValue(state[4]), (org.aspectj.lang.JoinPoint) state[5]);
    }
}
