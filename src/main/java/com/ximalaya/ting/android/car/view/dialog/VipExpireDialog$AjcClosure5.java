/*
 * Carries a VipExpireDialog click's target, view and join point so AdviceDispatcher can reach the
 * stage that reports the click to PluginAgent and hands it to ClickAdvice.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VipExpireDialog$AjcClosure5 extends AroundClosure {
	
	public VipExpireDialog$AjcClosure5(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// 获得参数
		VipExpireDialog ajc$this = (VipExpireDialog) state[0];
		VipExpireDialog.onClick_aroundBody4(ajc$this,
				(View) state[1],
				(JoinPoint) state[2]);
		return null;
	}

}
