/*
 * Child tap listener for coupon rows. onItemChildClick packs listener, adapter, view, boxed
 * position and join point into a CouponItemClickTwo closure for
 * AspectManager.aroundItemChildClick. Its name starts with onItem and the view is at index 1, so
 * around reports it to PluginAgent first. handleItemClick then acts only when the tapped child is
 * the show-more view.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.Gravity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * "Show more" tap on a coupon row: opens the coupon details dialog. The click runs through the
 * around advice and ends in handleItemClick.
 */
class CouponChildFragment$3 implements BaseQuickAdapter.OnItemChildClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;

    final CouponChildFragment fragment;

    static {
        Factory factory = new Factory("CouponChildFragment.java", CouponChildFragment$3.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemChildClick", "com.ximalaya.ting.android.car.business.module.home.mine.CouponChildFragment$3",
                        "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "",
                        "void"), 0);
    }

    CouponChildFragment$3(CouponChildFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Taps on any other child of the row return without effect.
     */
    static final void handleItemClick(CouponChildFragment$3 listener, BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint joinPoint) {
        if (view.getId() == R.id.tv_show_more) {
            // A new dialog on the fragment's activity for each tap. A position outside the
            // adapter's data would make get(i) throw.
            NormalDialogStyle2 styleDialog = new NormalDialogStyle2(listener.fragment.getCActivity());
            // The position indexes the adapter's current data, which also holds pages appended by
            // showCoupons.
            IOTCouponInfo couponInfo = (IOTCouponInfo) baseQuickAdapter.getData().get(i);
            // Content is start-aligned, and touching outside closes the dialog.
            styleDialog.setTitle("优惠券详情").setCancelOnTouchOutside(true)
                    .setContent(couponInfo.getContent(), Gravity.START)
                    .setConfirmText("我知道了", "个人中心-优惠券详情弹框-我知道了").show();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Arguments in signature order: adapter, view, boxed position.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        // The join point goes last, where the closure link reads it.
        Object[] state = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
        AspectManager.aspectOf().aroundItemChildClick(new CouponItemClickTwo(state).linkClosureAndJoinPoint(69648));
    }
}
