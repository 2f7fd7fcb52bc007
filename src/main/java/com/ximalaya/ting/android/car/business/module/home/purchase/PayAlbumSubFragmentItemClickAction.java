/*
 * Around-advice closure for item clicks in PayAlbumSubFragment's ItemClickListener: run reads
 * listener, adapter, view, boxed position and join point from its state in that order, unboxes the
 * position with Conversions.intValue and calls handleItemClick.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PayAlbumSubFragmentItemClickAction extends AroundClosure {

  public PayAlbumSubFragmentItemClickAction(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object obj = state[0];
    PayAlbumSubFragment.ItemClickListener.handleItemClick((PayAlbumSubFragment.ItemClickListener) obj, (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    return null;
  }
}
