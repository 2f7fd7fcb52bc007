/*
 * Carries a pending item click on AlbumFragmentH$2 as an AroundClosure until aspect advice
 * proceeds.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AlbumFragmentH2ClickCall extends AroundClosure{
	public AlbumFragmentH2ClickCall(java.lang.Object[] state) { super(state); } 

	/**
	 * Ignores args and casts state in fixed order (listener, adapter, view, boxed position, join
	 * point), unboxes the position, calls handleItemClick and returns null.
	 */
	@Override public java.lang.Object run(java.lang.Object[] args) { AlbumFragmentH$2.handleItemClick((AlbumFragmentH$2) this.state[0], (BaseQuickAdapter) this.state[1], (View) this.state[2], Conversions.intValue(this.state[3]), (JoinPoint) this.state[4]); return null; }
}
