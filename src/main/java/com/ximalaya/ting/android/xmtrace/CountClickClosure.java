/*
 * Closure that unpacks its state array of collector, view and join point and passes them to
 * ClickEventCollector.recordClick, ignoring run's args and returning null.
 */
package com.ximalaya.ting.android.xmtrace;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CountClickClosure extends AroundClosure {
	public CountClickClosure(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		ClickEventCollector.recordClick((ClickEventCollector)state[0],(View)state[1],(JoinPoint)state[2]);
		return null;
	}
}
