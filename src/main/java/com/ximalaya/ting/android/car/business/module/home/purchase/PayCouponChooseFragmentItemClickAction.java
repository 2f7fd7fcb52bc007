/*
 * Around-advice closure for the item click listener PayCouponChooseFragment$2: run casts its state
 * back to listener, adapter, view and join point, unboxes the position with Conversions.intValue
 * and passes all five to onItemClickAdvice.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PayCouponChooseFragmentItemClickAction extends AroundClosure {

  public PayCouponChooseFragmentItemClickAction(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object obj = state[0];
    PayCouponChooseFragment$2.onItemClickAdvice((PayCouponChooseFragment$2) obj, (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    return null;
  }
}
