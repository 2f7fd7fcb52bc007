/*
 * AroundClosure whose run ignores its args, casts state as listener, view and join point, and
 * calls AlbumFragmentH$5.handleFirstClick, returning null.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlbumFragmentH5ClickCall extends AroundClosure{
	public AlbumFragmentH5ClickCall(java.lang.Object[] state) { super(state); } 

	@Override public java.lang.Object run(java.lang.Object[] args) { AlbumFragmentH$5.handleFirstClick((AlbumFragmentH$5) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]); return null; }
}
