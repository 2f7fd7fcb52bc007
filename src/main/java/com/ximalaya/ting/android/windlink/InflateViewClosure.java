/*
 * An AspectJ closure that unpacks the inflater, layout id, parent and join point saved by the
 * dialog constructor and returns the view made by inflateView.
 */
package com.ximalaya.ting.android.windlink;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class InflateViewClosure extends org.aspectj.runtime.internal.AroundClosure {
    public InflateViewClosure(Object[] v) {
        super(v);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes 0 to 4 follow the array built in the constructor; reordering either side breaks
        // the casts.
        Object[] state = (Object[]) this.state;
        WindlinkUnloginDialog ajc$this = (WindlinkUnloginDialog) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        // The layout id was boxed with Conversions.intObject, so it is unboxed with the matching
        // helper.
        int resource = org.aspectj.runtime.internal.Conversions.intValue(state[2]);
        ViewGroup root = (ViewGroup) state[3];
        org.aspectj.lang.JoinPoint ajc$tsjp = (org.aspectj.lang.JoinPoint) state[4];
        return ajc$this.inflateView(ajc$this, inflater, resource, root,ajc$tsjp);
    }
}
