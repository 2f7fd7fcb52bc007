package com.ximalaya.ting.android.car.view.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Inner click closure. It runs the real handler once ClickAdvice lets it go ahead.
 */
public class TextDialog$AjcClosure3 extends AroundClosure {
	
	public TextDialog$AjcClosure3(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// 获得参数
		TextDialog ajc$this = (TextDialog) state[0];
		// State holds the dialog, the clicked view and the join point, in the order set in
		// onClick_aroundBody4.
		TextDialog.onClick_aroundBody2(ajc$this,
				(View) state[1],
				(JoinPoint) state[2]);
		return null;
	}

}
