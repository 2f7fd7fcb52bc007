/*
 * AspectJ closure whose run replays an intercepted click, passing state[0] as the
 * PurchaseAlbumAdapter$3$1 instance, state[1] as the view and state[2] as the join point to
 * onClick; it returns null.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PurchaseAlbumInnerClickTask extends AroundClosure {
    public PurchaseAlbumInnerClickTask(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        PurchaseAlbumAdapter$3$1.onClick(((PurchaseAlbumAdapter$3$1) state[0]), ((View) state[1]),
                ((JoinPoint) state[2]));
        return null;
    }
}
