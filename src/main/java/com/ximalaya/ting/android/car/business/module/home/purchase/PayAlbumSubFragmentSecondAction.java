/*
 * Around-advice closure whose run passes its captured PayAlbumSubFragment, clicked view and join
 * point to PayAlbumSubFragment.onClickAdvice, ignoring the run arguments and returning null.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayAlbumSubFragmentSecondAction extends AroundClosure {

  public PayAlbumSubFragmentSecondAction(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object obj = state[0];
    PayAlbumSubFragment.onClickAdvice((PayAlbumSubFragment) obj, (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
