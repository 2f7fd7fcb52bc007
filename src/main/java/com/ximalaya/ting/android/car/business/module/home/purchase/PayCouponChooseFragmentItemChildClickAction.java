/*
 * Around-advice closure for the child-view click listener PayCouponChooseFragment$3: run casts its
 * state back to listener, adapter, view and join point, unboxes the position with
 * Conversions.intValue and passes all five to onItemChildClickAdvice.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PayCouponChooseFragmentItemChildClickAction extends AroundClosure {

  public PayCouponChooseFragmentItemChildClickAction(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object obj = state[0];
    PayCouponChooseFragment$3.onItemChildClickAdvice((PayCouponChooseFragment$3) obj, (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    return null;
  }
}
