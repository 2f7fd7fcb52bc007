/*
 * Packs the arguments of an announcer list item click into a state array so that AspectJ around
 * advice can resume the click later. When the advice proceeds, run unpacks them and hands them to
 * SearchAnnouncerFragmentH$1.handleItemClick.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/** AspectJ around-advice closure for the announcer list item click. */
public class SearchAnnouncerClickTask extends AroundClosure {
  public SearchAnnouncerClickTask(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] CONTEXT) {
    Object[] state = this.state;
    // The slots must stay in this order: target, adapter, view, boxed position, join point.
    // Conversions.intValue unboxes the position, and a different layout fails with a
    // ClassCastException.
    SearchAnnouncerFragmentH$1.handleItemClick((SearchAnnouncerFragmentH$1) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    return null;
  }
}
