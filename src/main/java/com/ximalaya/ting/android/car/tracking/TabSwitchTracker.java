/*
 * Reports tab switches in a ViewPager or ViewPager2 as tracking events. Each bind registers a
 * listener with its own scrolling flag: a drag sets it, and the next page selection sends an event
 * with action scroll if it is set or click otherwise, item tabSwitch and the pager's current item
 * as position, then clears the flag.
 */
package com.ximalaya.ting.android.car.tracking;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.carbusiness.trace.EventProvider;

public class TabSwitchTracker {

    public static void bindViewPagerTabTracking(ViewPager viewPager, EventProvider eventProvider) {
        // Each bind adds another listener, so binding the same pager twice sends two events per
        // switch.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean scrolling = false;
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Position comes from getCurrentItem(), not the index passed in; the flag is
                // cleared after sending so a later selection without a drag counts as click. A
                // drag that settles back on the same page leaves the flag set until the next
                // selection.
                if (scrolling) {
                    eventProvider.provideEvent().setPage(TrackingHelper.emptyValue())
                            .setAction("scroll")
                            .setItem("tabSwitch")
                            .put("position", viewPager.getCurrentItem())
                            .send();
                } else {
                    eventProvider.provideEvent().setPage(TrackingHelper.emptyValue())
                            .setAction("click")
                            .setItem("tabSwitch")
                            .put("position", viewPager.getCurrentItem())
                            .send();
                }
                scrolling = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // a drag before the selection means the tab was switched by swiping
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                } 
            }
        });
    }

    /**
     * Only the selection and scroll-state callbacks are overridden here.
     */
    public static void bindViewPager2TabTracking(ViewPager2 viewPager, EventProvider eventProvider) {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            private boolean scrolling = false;


            @Override
            public void onPageSelected(int i) {
                // Same rule as the ViewPager version: action from the flag, position from
                // getCurrentItem(), flag cleared afterwards.
                if (scrolling) {
                    eventProvider.provideEvent().setPage(TrackingHelper.emptyValue())
                            .setAction("scroll")
                            .setItem("tabSwitch")
                            .put("position", viewPager.getCurrentItem())
                            .send();
                } else {
                    eventProvider.provideEvent().setPage(TrackingHelper.emptyValue())
                            .setAction("click")
                            .setItem("tabSwitch")
                            .put("position", viewPager.getCurrentItem())
                            .send();
                }
                scrolling = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // a drag before the selection means the tab was switched by swiping
                if (i == ViewPager2.SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                } 
            }
        });
    }

    
}
