/*
 * Handles album row clicks in CommonAlbumListFragmentH through AspectManager's around-item-click
 * advice. onItemClick wraps the receiver, the arguments and a join point in a
 * CommonAlbumListInvoker closure. The work itself happens in onItemClickAdvice: it reads the
 * clicked album from the fragment's current adapter, sends a tracking event and opens the album
 * page. staticPart is built once, in the static initializer.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import com.ximalaya.aspect.AspectManager;

import java.util.List;

class CommonAlbumItemClickListener implements BaseQuickAdapter.OnItemClickListener {

  private static org.aspectj.lang.JoinPoint.StaticPart staticPart = null;

  /**
   * albumAdapter is read through this reference when a click happens, so the handler sees
   * whichever adapter the fragment installed most recently.
   */
  final CommonAlbumListFragmentH fragment;

  CommonAlbumItemClickListener(CommonAlbumListFragmentH fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
    org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(staticPart, this, this,
        new Object[]{baseQuickAdapter, view, org.aspectj.runtime.internal.Conversions.intObject(i)});
    // The closure receives its arguments in the order this, adapter, view, boxed index, join
    // point.
    AspectManager.aspectOf().aroundItemClick(new CommonAlbumListInvoker(
        new Object[]{this, baseQuickAdapter, view, org.aspectj.runtime.internal.Conversions.intObject(i), joinPoint})
        .linkClosureAndJoinPoint(69648));
  }

  static final void onItemClickAdvice(CommonAlbumItemClickListener listener,
      BaseQuickAdapter baseQuickAdapter, View view, int index, org.aspectj.lang.JoinPoint joinPoint) {
    List<IOTAlbumFull> datas = listener.fragment.albumAdapter.getData();
    // Out-of-range positions return without an event or navigation. With 10 rows, index 10 or -1
    // is ignored.
    if (index < 0 || index > datas.size() - 1) {
      return;
    }
    IOTAlbumFull album = datas.get(index);
    // The event records position, album, announcer and category ids. An album without an announcer
    // reports announcerId 0L.
    listener.fragment.provideEvent()
        .setItem("listItem")
        .put("position", index)
        .put("albumId", album.getId())
        .put("announcerId",
            album.getAnnouncer() != null ? album.getAnnouncer().getId() : 0L)
        .put("categoryId", album.getCategoryId())
        .send();
    // The tracking event is sent before the album page opens.
    FragmentUtils.showAlbum(album.getId());
  }

  static {
    initStaticPart();
  }

  private static void initStaticPart() {
    org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CommonAlbumListFragmentH.java",
        CommonAlbumItemClickListener.class);
    // Gives the join point the method's name, owner type, parameter types and parameter names as
    // strings.
    staticPart = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick",
            "com.ximalaya.ting.android.car.business.module.home.category.CommonAlbumListFragmentH$1",
            "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:index", "",
            "void"), 75);
  }
}
