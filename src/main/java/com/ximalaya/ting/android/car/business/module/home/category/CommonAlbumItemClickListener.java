package com.ximalaya.ting.android.car.business.module.home.category;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import aspect.AspectManager;

import java.util.List;

/**
 * This handles album clicks. The click is routed through AspectManager, which calls
 * onItemClickAdvice with the arguments packed into CommonAlbumListInvoker.
 */
class CommonAlbumItemClickListener implements BaseQuickAdapter.OnItemClickListener {

  private static org.a.a.a_2.a_3 staticPart = null;

  final CommonAlbumListFragmentH fragment;

  CommonAlbumItemClickListener(CommonAlbumListFragmentH fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
    org.a.a.a_2 joinPoint = org.a.b.b.b_2.a(staticPart, this, this,
        new Object[]{baseQuickAdapter, view, org.a.b.a.b_2.a(i)});
    AspectManager.aspectOf().aroundItemClick(new CommonAlbumListInvoker(
        new Object[]{this, baseQuickAdapter, view, org.a.b.a.b_2.a(i), joinPoint})
        .linkClosureAndJoinPoint(69648));
  }

  static final void onItemClickAdvice(CommonAlbumItemClickListener listener,
      BaseQuickAdapter baseQuickAdapter, View view, int index, org.a.a.a_2 joinPoint) {
    // The click index is checked against the fragment's current adapter, which may have been
    // replaced on rotation.
    List<IOTAlbumFull> datas = listener.fragment.albumAdapter.getData();
    // An index outside 0 to size-1 is ignored. For example, with 3 albums only 0, 1 and 2 pass.
    if (index < 0 || index > datas.size() - 1) {
      return;
    }
    IOTAlbumFull album = datas.get(index);
    // The tracking event is sent before navigation. A missing announcer is reported as id 0.
    listener.fragment.provideEvent()
        .setItem("listItem")
        .put("position", index)
        .put("albumId", album.getId())
        .put("announcerId",
            album.getAnnouncer() != null ? album.getAnnouncer().getId() : 0L)
        .put("categoryId", album.getCategoryId())
        .send();
    FragmentUtils.showAlbum(album.getId());
  }

  static {
    initStaticPart();
  }

  private static void initStaticPart() {
    org.a.b.b.b_2 factory = new org.a.b.b.b_2("CommonAlbumListFragmentH.java",
        CommonAlbumItemClickListener.class);
    staticPart = factory
        .a("method-execution", factory.a("1", "onItemClick",
            "com.ximalaya.ting.android.car.business.module.home.category.CommonAlbumListFragmentH$1",
            "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:index", "",
            "void"), 75);
  }
}
