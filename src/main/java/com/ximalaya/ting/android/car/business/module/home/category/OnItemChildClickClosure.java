/*
 * Runs CategoryOnekeyItemChildClickListener's click handling when AspectManager's advice proceeds.
 * It unpacks slots 0 to 4 of state (listener, adapter, view, boxed position, join point) and
 * returns null because the handler returns nothing.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class OnItemChildClickClosure extends org.aspectj.runtime.internal.AroundClosure {
  public OnItemChildClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CategoryOnekeyItemChildClickListener.onItemChildClickAdvice(
        (CategoryOnekeyItemChildClickListener)state[0],
        (BaseQuickAdapter)state[1],
        (View)state[2],
        org.aspectj.runtime.internal.Conversions.intValue(state[3]),
        (org.aspectj.lang.JoinPoint)state[4]);
    return null;
  }
}
