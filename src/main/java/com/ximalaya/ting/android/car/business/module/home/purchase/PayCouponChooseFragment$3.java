/*
 * Handles taps on child views inside a coupon row. onItemChildClick wraps the listener, its click
 * arguments and a join point and passes them to AspectManager.executeChild, and the static
 * onItemChildClickAdvice does the work. Only a tap on the view with id tv_show_more acts: it reads
 * that row's coupon from the adapter data and opens a dialog showing the coupon's content. After
 * the dialog is shown, a join point for the show call is passed to PluginAgent.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import com.ximalaya.aspect.AspectManager;

class PayCouponChooseFragment$3 implements BaseQuickAdapter.OnItemChildClickListener {
   /**
    * Describes the call to NormalDialogStyle2.show; used to build the join point handed to
    * PluginAgent.afterDialogShow.
    */
   private static JoinPoint.StaticPart showDialogJoinPoint = null;
   /**
    * Describes the execution of onItemChildClick, the counterpart of the row click listener's join
    * point.
    */
   private static JoinPoint.StaticPart childClickJoinPoint = null;
   final PayCouponChooseFragment fragment;

   static {
      initJoinPoints();
   }

   PayCouponChooseFragment$3(PayCouponChooseFragment fragment) {
      this.fragment = fragment;
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("PayCouponChooseFragment.java", PayCouponChooseFragment$3.class);
      showDialogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle2", "", "", "", "void"), 125);
      childClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemChildClick", "com.ximalaya.ting.android.car.business.module.home.purchase.PayCouponChooseFragment$3", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 116);
   }

   static final void onItemChildClickAdvice(PayCouponChooseFragment$3 listener, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
      // Taps on any other child view are ignored.
      if (view.getId() == R.id.tv_show_more) {
         // Unlike the row click listener, the coupon is read from the adapter's own data rather
         // than from the fragment's coupon pay.
         IOTCouponInfo couponInfo = (IOTCouponInfo)adapter.getData().get(position);
         // The dialog closes on an outside touch and has a single confirm button.
         NormalDialogStyle2 dialog = (new NormalDialogStyle2(listener.fragment._mActivity)).setTitle("优惠券详情").setCancelOnTouchOutside(true).setContent(couponInfo.getContent(), 8388611).setConfirmText("我知道了", "付费页面-优惠券详情弹框-我知道了");
         JoinPoint showJoinPoint = Factory.makeJP(showDialogJoinPoint, listener, dialog);

         // The finally block makes sure PluginAgent is told about the show even if show throws.
         try {
            dialog.show();
         } finally {
            PluginAgent.aspectOf().afterDialogShow(showJoinPoint);
         }

      }
   }

   // 点击逻辑经由切面执行
   @Override
   public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
      JoinPoint joinPoint = Factory.makeJP(childClickJoinPoint, this, this, new Object[]{adapter, view, Conversions.intObject(position)});
      AspectManager aspectManager = AspectManager.aspectOf();
      // Same order as the parameters of onItemChildClickAdvice.
      Object[] args = new Object[]{this, adapter, view, Conversions.intObject(position), joinPoint};
      aspectManager.executeChild((new PayCouponChooseFragmentItemChildClickAction(args)).linkClosureAndJoinPoint(69648));
   }
}
