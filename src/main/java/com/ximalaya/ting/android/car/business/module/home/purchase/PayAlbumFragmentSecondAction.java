/*
 * Around-advice closure whose run casts its captured state back to a PayAlbumFragment, the clicked
 * view and the join point, passes them to onClickAdvice and returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayAlbumFragmentSecondAction extends AroundClosure {

  public PayAlbumFragmentSecondAction(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object obj = state[0];
    PayAlbumFragment.onClickAdvice((PayAlbumFragment) obj, (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
