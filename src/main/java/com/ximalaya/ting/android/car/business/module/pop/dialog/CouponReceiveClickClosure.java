/*
 * An AspectJ around closure that unpacks its state as dialog, clicked view and join point, calls
 * CouponReceiveDialog.handleClick with them, and returns null.
 */
package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CouponReceiveClickClosure extends AroundClosure {
  public CouponReceiveClickClosure(Object[] data) {
    super(data);
  }

  @Override
  public Object run(Object[] param) {
    Object[] state = this.state;
    CouponReceiveDialog.handleClick((CouponReceiveDialog) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
