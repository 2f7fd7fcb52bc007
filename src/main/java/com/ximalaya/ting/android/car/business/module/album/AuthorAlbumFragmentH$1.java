/*
 * Item-click listener for the author album grid that sends each click through AspectManager's
 * around advice before the real handler runs. onItemClick packs the listener, adapter, view, boxed
 * position and a JoinPoint into a state array and passes an AuthorAlbumItemClickCall closure to
 * aroundItemClick. That closure later calls the static handleItemClick, which opens the clicked
 * album and sends a tracking event. The JoinPoint.StaticPart that describes onItemClick is built
 * once, when the class loads.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import com.ximalaya.aspect.AspectManager;

class AuthorAlbumFragmentH$1 implements BaseQuickAdapter.OnItemClickListener {
	private static JoinPoint.StaticPart joinPoint;
	/**
	 * Read at click time, so the handler sees the fragment's current albumAdapter, including one
	 * rebuilt after a configuration change.
	 */
	final AuthorAlbumFragmentH fragment;

    AuthorAlbumFragmentH$1(AuthorAlbumFragmentH authorAlbumFragmentH) {
        this.fragment = authorAlbumFragmentH;
    }

    static {
        Factory factory = new Factory("AuthorAlbumFragmentH.java", AuthorAlbumFragmentH$1.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.album.AuthorAlbumFragmentH$1", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:position", "", "void"), 84);
    }

    /**
     * Finds the clicked album in the adapter's current data by position and opens its detail page
     * through FragmentUtils.showAlbum. It then reports the position, album id and announcer id on
     * the authorAlbumPage tracking event.
     */
    static final void handleItemClick(AuthorAlbumFragmentH$1 listener, BaseQuickAdapter baseQuickAdapter,
                                      View view, int i, JoinPoint joinPoint) {
        List data = listener.fragment.albumAdapter.getData();
        if (data != null && i >= 0 && i <= data.size()) {
            IOTAlbumFull album = (IOTAlbumFull) data.get(i);
            FragmentUtils.showAlbum(album.getId());
            TrackingHelper.createClickEvent().setPage("authorAlbumPage").setItem("listItem").put("position", i).put("albumId", album.getId()).put("announcerId", album.getAnnouncer().getId()).send();
        }
    }

    // The click body runs through the aspect's around advice.
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        JoinPoint itemClickPoint = Factory.makeJP(joinPoint, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
        AspectManager aspectManager = AspectManager.aspectOf();
        // The order of this array must match the casts in AuthorAlbumItemClickCall.run: listener,
        // adapter, view, boxed position, join point.
        Object[] state = new Object[]{this, baseQuickAdapter, view, Conversions.intObject(i), itemClickPoint};
        aspectManager.aroundItemClick(new AuthorAlbumItemClickCall(state).linkClosureAndJoinPoint(69648));
    }
}
