/*
 * AroundClosure whose run ignores its args, casts state as fragment, view and join point, and
 * calls AlbumFragmentH.clickWithTrace, returning null.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlbumFragmentHLongClickCall extends AroundClosure{
	public AlbumFragmentHLongClickCall(java.lang.Object[] state) { super(state); } 

	@Override public java.lang.Object run(java.lang.Object[] args) { AlbumFragmentH.clickWithTrace((AlbumFragmentH) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]); return null; }
}
