/*
 * Item-click listener for the section grid in QuickSelectionFragmentH that routes each click
 * through AspectManager's around advice. onItemClick builds a JoinPoint from the static part
 * created at class load, packs it into a state array with the click arguments, and passes a
 * QuickSelectionItemClickCall to aroundItemClick. That closure then calls handleItemClick.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import com.ximalaya.aspect.AspectManager;

class QuickSelectionFragmentH$1 implements BaseQuickAdapter.OnItemClickListener {
    private static JoinPoint.StaticPart joinPoint;
    /**
     * Read at click time to reach the dialog's adapter, its close method and its selection
     * listener.
     */
    final QuickSelectionFragmentH fragment;

    QuickSelectionFragmentH$1(QuickSelectionFragmentH quickSelectionFragmentH) {
        this.fragment = quickSelectionFragmentH;
    }

    static {
        Factory factory = new Factory("QuickSelectionFragmentH.java", QuickSelectionFragmentH$1.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.album.QuickSelectionFragmentH$1", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 88);
    }

    /**
     * Marks the chosen section in the adapter, closes the dialog, and then reports the index to
     * the selection listener if one is set. The reported value is the adapter position, which
     * equals the section index; tapping the third cell passes 2.
     */
    static final void handleItemClick(QuickSelectionFragmentH$1 listener,
                                      BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint joinPoint) {
        listener.fragment.quickSelectionAdapter.setSelectedIndex(i);
        listener.fragment.onDialogClose();
        if (listener.fragment.selectionListener != null) {
            listener.fragment.selectionListener.onSuccess(Integer.valueOf(i));
        }
    }

    // The click body runs through the aspect's around advice.
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        JoinPoint itemClickPoint = Factory.makeJP(joinPoint, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        AspectManager aspectManager = AspectManager.aspectOf();
        // The order of this array must match the casts in QuickSelectionItemClickCall.run.
        Object[] state = new Object[]{this, baseQuickAdapter, view, Conversions.intObject(i), itemClickPoint};
        aspectManager.aroundItemClick(new QuickSelectionItemClickCall(state).linkClosureAndJoinPoint(69648));
    }
}
