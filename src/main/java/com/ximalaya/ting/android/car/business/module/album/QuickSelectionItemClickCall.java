/*
 * AroundClosure that holds a pending section click until AspectManager's advice proceeds. run
 * ignores its args and casts state in the order that QuickSelectionFragmentH$1.onItemClick packed
 * it: listener, adapter, view, boxed position, join point. It then unboxes the position, calls
 * handleItemClick and returns null.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class QuickSelectionItemClickCall extends AroundClosure{
	public QuickSelectionItemClickCall(java.lang.Object[] state) { super(state); } 

	@Override public java.lang.Object run(java.lang.Object[] args) { QuickSelectionFragmentH$1.handleItemClick((QuickSelectionFragmentH$1) this.state[0], (BaseQuickAdapter) this.state[1], (View) this.state[2], Conversions.intValue(this.state[3]), (JoinPoint) this.state[4]); return null; }
}
