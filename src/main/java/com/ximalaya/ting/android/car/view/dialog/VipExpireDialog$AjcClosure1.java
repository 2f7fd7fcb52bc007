/*
 * Carries the arguments of VipExpireDialog's layout inflation so AspectInvoker can run the inflate
 * step; run() unpacks them in the order the VipExpireDialog constructor stores them.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VipExpireDialog$AjcClosure1 extends AroundClosure {

	public VipExpireDialog$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// 获得参数
		VipExpireDialog ajc$this = (VipExpireDialog) state[0];
		return VipExpireDialog.inflate_aroundBody0(ajc$this,
				(LayoutInflater) state[1],
				Conversions.intValue(state[2]),
				(ViewGroup) state[3],
				(JoinPoint) state[4]);
	}

}
