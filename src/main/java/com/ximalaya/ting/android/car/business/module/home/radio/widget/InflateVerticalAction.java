package com.ximalaya.ting.android.car.business.module.home.radio.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Runs the portrait inflate for InflateAspect. The state layout must match the array built in
 * RadioLocationView.initView.
 */
public class InflateVerticalAction extends org.a.b.a.a_2 {
    public InflateVerticalAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] inputs) {
        Object[] state = this.state;
        return RadioLocationView.inflateVertical((RadioLocationView) state[0], (LayoutInflater) state[1], org.a.b.a.b_2.a(state[2]), (ViewGroup) state[3], org.a.b.a.b_2.c(state[4]), (org.a.a.a_2) state[5]);
    }
}
