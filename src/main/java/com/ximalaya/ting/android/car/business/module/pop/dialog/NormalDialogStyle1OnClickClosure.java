package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Outer click closure passed to AdviceDispatcher. It uses the same state order and calls
 * onClickAspect.
 */
public class NormalDialogStyle1OnClickClosure extends AroundClosure {
  public NormalDialogStyle1OnClickClosure(Object[] data) {
    super(data);
  }

  @Override
  public Object run(Object[] param) {
    Object[] state = this.state;
    NormalDialogStyle1.onClickAspect((NormalDialogStyle1) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
