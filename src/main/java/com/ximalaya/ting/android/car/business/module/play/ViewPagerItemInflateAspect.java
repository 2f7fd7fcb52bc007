/*
 * AspectJ around-closure for a schedule page's layout inflation: run passes the item, inflater,
 * layout id, root and join point captured by the ViewPagerItem constructor to inflateLayout.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewPagerItemInflateAspect extends AroundClosure {
    public ViewPagerItemInflateAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // The inflated View is the value the around-advice receives from proceeding, and the
        // constructor takes it as rootView.
        return  ScheduleListFragmentH.ViewPagerItem.inflateLayout(
                 (ScheduleListFragmentH.ViewPagerItem) this.state[0],
                 (LayoutInflater) this.state[1],
                 Conversions.intValue(this.state[2]),
                 (ViewGroup) this.state[3],
                 (JoinPoint) this.state[4]);
    }
}
