/*
 * Around-advice closure whose run casts the captured state back to a PayAlbumSubFragment, the
 * clicked view and the join point, calls handleClick with them and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayAlbumSubFragmentFirstAction extends AroundClosure {

  public PayAlbumSubFragmentFirstAction(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object obj = state[0];
    PayAlbumSubFragment.handleClick((PayAlbumSubFragment) obj, (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
