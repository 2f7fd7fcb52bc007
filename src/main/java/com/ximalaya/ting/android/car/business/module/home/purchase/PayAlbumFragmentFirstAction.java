/*
 * Around-advice closure whose run ignores its arguments, casts the captured state back to
 * fragment, view and join point, and calls PayAlbumFragment.handleClick with them.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayAlbumFragmentFirstAction extends AroundClosure {

  public PayAlbumFragmentFirstAction(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object obj = state[0];
    PayAlbumFragment.handleClick((PayAlbumFragment) obj, (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
