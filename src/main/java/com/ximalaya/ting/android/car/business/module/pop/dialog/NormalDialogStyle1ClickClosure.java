package com.ximalaya.ting.android.car.business.module.pop.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Innermost click closure. state holds the dialog, view and join point in that order, and run
 * calls handleClick.
 */
public class NormalDialogStyle1ClickClosure extends AroundClosure {
  public NormalDialogStyle1ClickClosure(Object[] data) {
    super(data);
  }

  @Override
  public Object run(Object[] param) {
    Object[] state = this.state;
    NormalDialogStyle1.handleClick((NormalDialogStyle1) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
