/*
 * Handles a tap on a coupon row in the coupon choice dialog. onItemClick packs the listener, its
 * three click arguments and an AspectJ join point into an array and hands them to AspectManager,
 * and the static onItemClickAdvice then does the work against the owning fragment's fields.
 * Tapping the coupon that is already selected clears the selection and reports null to the
 * callback. Tapping another coupon stores its code as selected, rewrites every adapter item's
 * selected flag, refreshes the list and reports the tapped coupon. Nothing happens while the
 * fragment holds no callback reference.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.Iterator;

import com.ximalaya.aspect.AspectManager;

class PayCouponChooseFragment$2 implements BaseQuickAdapter.OnItemClickListener {
   /**
    * Describes the execution of onItemClick; filled once by initJoinPoints from the static
    * initializer and reused to build each click's join point.
    */
   private static JoinPoint.StaticPart methodJoinPoint = null;
   final PayCouponChooseFragment fragment;

   static {
      initJoinPoints();
   }

   PayCouponChooseFragment$2(PayCouponChooseFragment fragment) {
      this.fragment = fragment;
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("PayCouponChooseFragment.java", PayCouponChooseFragment$2.class);
      methodJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.home.purchase.PayCouponChooseFragment$2", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 92);
   }

   static final void onItemClickAdvice(PayCouponChooseFragment$2 listener, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
      // The position indexes the coupon pay's promo code list, the same list the adapter was built
      // from in initUi, so the row and the coupon line up.
      IOTCouponInfo couponInfo = (IOTCouponInfo) listener.fragment.couponPay.getPromoCodeList().get(position);
      if (listener.fragment.callbackRef != null) {
         // 再次点击已选中的优惠券则取消选择
         if (listener.fragment.selectedPromoCode != null && listener.fragment.selectedPromoCode == couponInfo.getPromoCode()) {
            if (listener.fragment.selectedPromoCode == couponInfo.getPromoCode()) {
               listener.fragment.selectedPromoCode = null;
               listener.fragment.couponAdapter.notifyDataSetChanged();
               // A null result tells the callback that no coupon is chosen now.
               listener.fragment.callbackRef.get().onSuccess(null);
            }
         } else {
            PayCouponChooseFragment fragment = listener.fragment;
            fragment.selectedPromoCode = couponInfo.getPromoCode();
            // Every item's flag is rewritten, not only the tapped one, so a coupon chosen earlier
            // loses its mark.
            Iterator<IOTCouponInfo> iterator = listener.fragment.couponAdapter.getData().iterator();

            while(iterator.hasNext()) {
               IOTCouponInfo item = iterator.next();
               if (listener.fragment.selectedPromoCode == item.getPromoCode()) {
                  item.setSelected(true);
               } else {
                  item.setSelected(false);
               }
            }

            // The refresh comes after the flags change so the rows redraw with the new selection.
            listener.fragment.couponAdapter.notifyDataSetChanged();
            listener.fragment.callbackRef.get().onSuccess(couponInfo);
         }

      }
   }

   // 点击逻辑经由切面执行
   @Override
   public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      // The join point carries the click arguments, with the position boxed because the array
      // holds objects.
      JoinPoint joinPoint = Factory.makeJP(methodJoinPoint, this, this, new Object[]{adapter, view, Conversions.intObject(position)});
      AspectManager aspectManager = AspectManager.aspectOf();
      // Same order as the parameters of onItemClickAdvice: listener, adapter, view, position, join
      // point.
      Object[] args = new Object[]{this, adapter, view, Conversions.intObject(position), joinPoint};
      aspectManager.execute((new PayCouponChooseFragmentItemClickAction(args)).linkClosureAndJoinPoint(69648));
   }
}
