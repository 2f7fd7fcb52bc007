/*
 * AspectJ closure whose run replays an intercepted title click by handing the captured
 * TitleChildClickListener, adapter, view and position to handleTitleClick, then returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PurchaseAlbumLongClickTask extends AroundClosure {
    public PurchaseAlbumLongClickTask(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        // State order is fixed: listener, adapter, view, then a boxed position that
        // Conversions.intValue unboxes.
        PurchaseAlbumAdapter.TitleChildClickListener.handleTitleClick(((PurchaseAlbumAdapter.TitleChildClickListener) state[0]), ((BaseQuickAdapter) state[1]),
                ((View) state[2]), Conversions.intValue(state[3]));
        return null;
    }
}
