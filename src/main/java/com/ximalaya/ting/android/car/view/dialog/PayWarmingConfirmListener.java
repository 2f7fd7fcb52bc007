/*
 * Click listener for a PayWarmingDialog's confirm button: a click dismisses the owner's mDialog if
 * it is showing. As in LogoutDialog, onClick wraps the click in an AspectJ join point and passes
 * (listener, view, join point) to AdviceDispatcher. handleClickAdvice takes the same triple,
 * reports it to PluginAgent and hands it to AspectManager. dismissIfShowing, with the same
 * parameters, does the dismissing.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.view.View;

import com.ximalaya.aspect.AspectManager;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PayWarmingConfirmListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;

	/**
	 * Reads owner.mDialog directly through package access; the owner's close sets that field to
	 * null.
	 */
	final PayWarmingDialog owner;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("PayWarmingDialog.java", PayWarmingConfirmListener.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.view.dialog.PayWarmingDialog$1",
						"android.view.View", "v", "", "void"), 60);
	}

	PayWarmingConfirmListener(PayWarmingDialog payWarmingDialog) {
		owner = payWarmingDialog;
	}

	static final void dismissIfShowing(PayWarmingConfirmListener listener, View v, JoinPoint joinPoint) {
		// The null check covers a dialog already dropped by PayWarmingDialog.close, and isShowing
		// limits the dismiss to a visible dialog.
		if (listener.owner.mDialog != null && listener.owner.mDialog.isShowing()) {
			listener.owner.mDialog.dismiss();
		}
	}

	static final void handleClickAdvice(PayWarmingConfirmListener listener, View v, JoinPoint joinPoint) {
		PluginAgent.aspectOf().onClick(joinPoint);
		AspectManager manager = AspectManager.aspectOf();
		Object[] state = {listener, v, joinPoint};
		manager.aroundOnClick(new PayWarmingClickBodyClosure(state).linkClosureAndJoinPoint(69648));
	}

	@Override
	public void onClick(View v) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
			AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
			Object[] state = {this, v, joinPoint};
			dispatcher.aroundOnClick(new PayWarmingClickAdviceClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Any throwable from the advice chain leaves onClick unwrapped.
			throw rethrow(throwable);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast throws the original throwable as is; the return type only lets
		// callers write throw rethrow(t).
		throw (T) thrown;
	}
}
