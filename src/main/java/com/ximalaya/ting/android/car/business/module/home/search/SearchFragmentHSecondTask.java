/*
 * Holds the target, view and join point of a click in SearchFragmentH. When AspectJ advice
 * proceeds through run, it forwards them in that order to SearchFragmentH.onClickAdvice and
 * returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** AspectJ around-advice closure for a click in {@link SearchFragmentH}. */
public class SearchFragmentHSecondTask extends AroundClosure {
  public SearchFragmentHSecondTask(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] CONTEXT) {
    Object[] state = this.state;
    SearchFragmentH.onClickAdvice((SearchFragmentH) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
