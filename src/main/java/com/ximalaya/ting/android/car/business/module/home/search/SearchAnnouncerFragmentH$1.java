/*
 * Handles taps on the announcer search list. onItemClick builds an AspectJ join point from the
 * adapter, view and position and hands it to AspectManager inside a click task. handleItemClick
 * holds the click work: it opens the tapped announcer's album page and reports a click event
 * carrying the position and announcer id. The static join-point description is created once when
 * the class loads and shared by every click.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

class SearchAnnouncerFragmentH$1 implements BaseQuickAdapter.OnItemClickListener{
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * The owning fragment, whose adapter supplies the tapped item.
     */
    final SearchAnnouncerFragmentH fragment;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("SearchAnnouncerFragmentH.java", SearchAnnouncerFragmentH$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.ximalaya.ting.android.car.business.module.home.search.SearchAnnouncerFragmentH$1", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "baseQuickAdapter:view:i", "", "void"), 70);
    }

    SearchAnnouncerFragmentH$1(SearchAnnouncerFragmentH fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The position is boxed through Conversions because the join point and task argument
        // arrays hold Objects.
        AspectManager.getInstance().dispatchItemClick(new SearchAnnouncerClickTask(new Object[]{this, baseQuickAdapter, view, org.aspectj.runtime.internal.Conversions.intObject(i), org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, new Object[]{baseQuickAdapter, view, org.aspectj.runtime.internal.Conversions.intObject(i)})}).linkClosureAndJoinPoint(69648));
    }

    static final void handleItemClick(SearchAnnouncerFragmentH$1 listener, BaseQuickAdapter baseQuickAdapter, View view, int i, org.aspectj.lang.JoinPoint joinPoint) {
        // Position i indexes the adapter's current data directly, so it must lie within that list,
        // and the cast relies on the adapter holding announcer items.
        IOTAnnouncer anchor = (IOTAnnouncer) listener.fragment.mAdapter.getData().get(i);
        FragmentUtils.showAuthorAlbum(anchor.getId(), anchor.getNickname());
        TrackingHelper.createClickEvent().setPage("searchPage").setSubPage("searchAnnouncerPage").setElement("listItem").addParam("position", i).addParam("announcerId", anchor.getId()).report();
    }
}
