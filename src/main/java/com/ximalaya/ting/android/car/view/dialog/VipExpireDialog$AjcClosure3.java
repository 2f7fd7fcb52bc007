/*
 * Carries a VipExpireDialog click's target, view and join point so ClickAdvice can reach the
 * cancel and pay handling; run() always returns null because that handler is void.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VipExpireDialog$AjcClosure3 extends AroundClosure {
	
	public VipExpireDialog$AjcClosure3(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// 获得参数
		VipExpireDialog ajc$this = (VipExpireDialog) state[0];
		VipExpireDialog.onClick_aroundBody2(ajc$this,
				(View) state[1],
				(JoinPoint) state[2]);
		return null;
	}

}
