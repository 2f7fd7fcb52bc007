/*
 * Item tap listener for the coupon list. onItemClick packs listener, adapter, view, boxed position
 * and join point into a state array and wraps it in a CouponItemClickOne closure for
 * AspectManager.aroundItemClick. In around, the name onItemClick and the View at index 1 make
 * PluginAgent.click report the row before the body runs.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Coupon row tap. The click runs through the around advice and ends in handleItemClick.
 */
class CouponChildFragment$2 implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Built once in the static block; describes onItemClick's execution and is reused for every
     * tap.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final CouponChildFragment fragment;

    static {
        Factory factory = new Factory("CouponChildFragment.java", CouponChildFragment$2.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.home.mine.CouponChildFragment$2",
                        "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "",
                        "void"), 0);
    }

    CouponChildFragment$2(CouponChildFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleItemClick(CouponChildFragment$2 listener, BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint joinPoint) {
        // Expired coupons are display-only. Tapping a usable one returns to the main tab.
        if (!listener.fragment.showUsable) {
            return;
        }
        // Runs only for usable coupons.
        FragmentUtils.returnToMainTab();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The argument order matches the signature, so around finds the view at index 1.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        // The join point goes last, where AspectJ's linkClosureAndJoinPoint expects it.
        Object[] state = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
        // The same static dispatch serves every tap; the per-tap state travels in the closure.
        AspectManager.aspectOf().aroundItemClick(new CouponItemClickOne(state).linkClosureAndJoinPoint(69648));
    }
}
