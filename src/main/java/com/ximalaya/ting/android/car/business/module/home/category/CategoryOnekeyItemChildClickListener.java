/*
 * Handles child-view clicks in the one-key list by routing them through AspectManager's around
 * advice before the real action runs. That action sets list play mode and asks the fragment's
 * presenter to toggle playback of the clicked channel. onItemChildClick packs the receiver, the
 * arguments and a join point into an OnItemChildClickClosure, whose run calls
 * onItemChildClickAdvice with those values. staticPart is filled once, in the static initializer.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryPageContract;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import com.ximalaya.aspect.AspectManager;

class CategoryOnekeyItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

  /**
   * Shared by all instances and set by initStaticPart when the class loads, before any click can
   * build a join point.
   */
  private static org.aspectj.lang.JoinPoint.StaticPart staticPart = null;

  final CategoryOnekeyFragmentH fragment;

  CategoryOnekeyItemChildClickListener(CategoryOnekeyFragmentH fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
    // The int position is boxed through Conversions.intObject because join point arguments are
    // held as Objects.
    org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(staticPart, this, this,
        new Object[]{baseQuickAdapter, view, org.aspectj.runtime.internal.Conversions.intObject(i)});
    // The slot order (this, adapter, view, boxed position, join point) must match the indices that
    // OnItemChildClickClosure.run reads.
    AspectManager.aspectOf().aroundItemChildClick(new OnItemChildClickClosure(
        new Object[]{this, baseQuickAdapter, view, org.aspectj.runtime.internal.Conversions.intObject(i), joinPoint}).linkClosureAndJoinPoint(69648));
  }

  /**
   * The cast expects the fragment's presenter to be a CategoryPagePresenter, which
   * CategoryOnekeyFragmentH.newPresenter supplies. The play mode is set before the toggle is
   * requested.
   */
  static final void onItemChildClickAdvice(CategoryOnekeyItemChildClickListener listener,
      BaseQuickAdapter baseQuickAdapter, View view, int i, org.aspectj.lang.JoinPoint joinPoint) {
    XmPlayerManager.getInstance(listener.fragment.getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
    IotCategoryOneKey item = (IotCategoryOneKey) baseQuickAdapter.getData().get(i);
    ((CategoryPageContract.CategoryPagePresenter) listener.fragment.getPresenter())
        .toggleCategoryPlay(item.getId());
  }

  static {
    initStaticPart();
  }

  private static void initStaticPart() {
    org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CategoryOnekeyFragmentH.java",
        CategoryOnekeyItemChildClickListener.class);
    // Describes onItemChildClick by name, owner type, parameter types and parameter names as
    // strings, for the join point's static part.
    staticPart = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "onItemChildClick",
            "com.ximalaya.ting.android.car.business.module.home.category.CategoryOnekeyFragmentH$5",
            "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i",
            "", "void"), 146);
  }
}
