/*
 * Sends a tap on a channel card to the presenter of the owning MainRecommondKidFragmentH through
 * an around-advice step. onItemClick packs its arguments and a JoinPoint into an ItemClickClosure
 * and hands it to AspectManager. When that closure runs, it calls handleItemClick, which looks up
 * the tapped channel and passes it to the presenter.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelListContract;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import com.ximalaya.aspect.AspectManager;

/**
 * 1. 点击card
 */
class CardItemClickListener implements BaseQuickAdapter.OnItemClickListener {
   // static join point describing the execution of onItemClick
   private static JoinPoint.StaticPart onItemClickStaticPart = null;
   /**
    * Fragment whose presenter receives the click; set once by the constructor.
    */
   final MainRecommondKidFragmentH outer;

   static {
      initJoinPoints();
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("MainRecommondKidFragmentH.java", CardItemClickListener.class);
      onItemClickStaticPart = factory.makeSJP("method-execution",
              factory.makeMethodSig("1", "onItemClick",
                      "com.ximalaya.ting.android.car.business.module.home.main.MainRecommondKidFragmentH$3",
                      "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "",
                      "void"), 169);
   }

   CardItemClickListener(MainRecommondKidFragmentH fragmentH){
      outer = fragmentH;
   }

   /**
    * Gets the adapter item at position i and passes it to the presenter's onChannelClick; the
    * presenter must implement ChannelListPresenter, or the cast fails.
    */
   static final void handleItemClick(CardItemClickListener listener, BaseQuickAdapter baseQuickAdapter, View view, int i, JoinPoint joinPoint) {
      ((ChannelListContract.ChannelListPresenter) listener.outer.getPresenter()).onChannelClick((OneKeyListenChannelWrapper) baseQuickAdapter.getItem(i));
   }

   @Override
   public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
      JoinPoint joinPoint = Factory.makeJP(onItemClickStaticPart, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
      AspectManager aspectManager = AspectManager.aspectOf();
      // The order this, adapter, view, boxed position, join point must match the indices that
      // ItemClickClosure.run reads back.
      Object[] state = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
      aspectManager.aroundItemClick(new ItemClickClosure(state).linkClosureAndJoinPoint(69648));
   }
}
