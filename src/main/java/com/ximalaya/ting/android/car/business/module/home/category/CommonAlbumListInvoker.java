/*
 * Runs the item-click advice for an intercepted click by unpacking the arguments that AspectJ
 * stored in the closure's state array.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Forwards an intercepted item click, with its join point, to the woven click body.
public class CommonAlbumListInvoker extends AroundClosure {
    public CommonAlbumListInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state layout is fixed by the creator: listener, adapter, view, boxed position, then
        // join point. Conversions.intValue unboxes the position, and null is returned because the
        // advice returns nothing.
        Object[] state = this.state;
        CommonAlbumItemClickListener.onItemClickAdvice((CommonAlbumItemClickListener) state[0], (BaseQuickAdapter) state[1],
                (View) state[2], Conversions.intValue(state[3]),
                (JoinPoint) state[4]);
        return null;
    }
}
