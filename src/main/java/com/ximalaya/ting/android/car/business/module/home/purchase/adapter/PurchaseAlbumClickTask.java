/*
 * AspectJ closure whose run replays an intercepted child-item click by handing the captured
 * listener, adapter, view and position to
 * PurchaseAlbumAdapter.ItemChildClickListener.handleItemChildClick, then returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PurchaseAlbumClickTask extends AroundClosure {
    public PurchaseAlbumClickTask(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        // State order is fixed: listener, adapter, view, then a boxed position that
        // Conversions.intValue unboxes.
        PurchaseAlbumAdapter.ItemChildClickListener.handleItemChildClick(((PurchaseAlbumAdapter.ItemChildClickListener) state[0]), ((BaseQuickAdapter) state[1]),
                ((View) state[2]), Conversions.intValue(state[3]));
        return null;
    }
}
