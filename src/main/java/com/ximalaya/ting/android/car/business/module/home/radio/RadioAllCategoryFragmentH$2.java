/*
 * Turns a row tap in a BaseQuickAdapter list into a call to the fragment's onCategoryClick,
 * passing the RadioCategory at that row and its index. The int position is boxed through
 * Conversions.intObject both for the join point arguments and for the closure array.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Item click listener of the category lists. The click goes through AspectManager.aroundItemClick
 * and RadioAllCategoryBridge into handleItemClick.
 */
class RadioAllCategoryFragmentH$2 implements BaseQuickAdapter.OnItemClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    /**
     * Set once by the constructor and used only when handleItemClick runs.
     */
    final RadioAllCategoryFragmentH fragment;

    static {
        Factory factory = new Factory("RadioAllCategoryFragmentH.java", RadioAllCategoryFragmentH$2.class);
        // Parameter types and parameter names are each one colon-joined string, in the same order
        // as onItemClick's three arguments.
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick",
                        "com.ximalaya.ting.android.car.business.module.home.radio.RadioAllCategoryFragmentH$2",
                        "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int",
                        "baseQuickAdapter:view:i", "", "void"), 108);
    }

    RadioAllCategoryFragmentH$2(RadioAllCategoryFragmentH fragment) {
        this.fragment = fragment;
    }

    /**
     * The item is read from the adapter's own data at the clicked index, which is the list passed
     * to setNewData.
     */
    static final void handleItemClick(RadioAllCategoryFragmentH$2 listener, BaseQuickAdapter baseQuickAdapter, View view,
                                      int i, JoinPoint joinPoint) {
        // The cast assumes every element is a RadioCategory, and List.get throws
        // IndexOutOfBoundsException for an index outside the data.
        RadioCategory category = (RadioCategory) baseQuickAdapter.getData().get(i);
        listener.fragment.onCategoryClick(category, i);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Unlike the single-view click listeners, this join point carries all three arguments as
        // an object array.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this,
                new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        // The order (listener, adapter, view, boxed position, join point) matches the indices read
        // in RadioAllCategoryBridge.
        Object[] closureState = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
        AspectManager.aspectOf().aroundItemClick(new RadioAllCategoryBridge(closureState).linkClosureAndJoinPoint(69648));
    }
}
