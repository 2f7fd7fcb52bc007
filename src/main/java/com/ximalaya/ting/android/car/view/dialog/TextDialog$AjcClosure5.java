package com.ximalaya.ting.android.car.view.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Outer click closure. AdviceDispatcher runs it to reach the tracking and ClickAdvice layer.
 */
public class TextDialog$AjcClosure5 extends AroundClosure {
	
	public TextDialog$AjcClosure5(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// 获得参数
		TextDialog ajc$this = (TextDialog) state[0];
		// State order comes from TextDialog.onClick: the dialog, then the view, then the join
		// point.
		TextDialog.onClick_aroundBody4(ajc$this,
				(View) state[1],
				(JoinPoint) state[2]);
		return null;
	}

}
