/*
 * Keeps everything a reload needs, captured once in the constructor, and replays it into the
 * owner's loadContent when the retry fires. The tap passes through AdviceDispatcher and then
 * AspectManager, and each stage is given a closure over the listener, the view and the join point
 * made for that tap.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.business.model.PurchaseAlbumBean;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Retry button of a paid-album page that failed to load: loads the same tab again. The click runs
 * through the around advice: onLongClick reports it to PluginAgent, then the static onClick
 * reloads.
 */
class PurchaseAlbumAdapter$3$1 implements View.OnClickListener {
    /**
     * Built once in the static block and shared by every instance; each tap turns it into a new
     * join point.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("PurchaseAlbumAdapter.java", PurchaseAlbumAdapter$3$1.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.home.purchase.adapter.PurchaseAlbumAdapter$3$1", "android.view.View", "v", "", "void"), 0);
    }

    /**
     * All nine fields are final, so every retry passes the very views, bean, position and content
     * adapter that were captured when this listener was made, even if the row has since shown
     * other data.
     */
    final PurchaseAlbumAdapter owner;
    final RecyclerView contentView;
    final Group contentGroup;
    final Group loadingGroup;
    final Group errorGroup;
    final PurchaseAlbumBean bean;
    final int position;
    final PurchaseContentAdapter contentAdapter;
    final Button retryButton;

    PurchaseAlbumAdapter$3$1(PurchaseAlbumAdapter owner, RecyclerView contentView, Group contentGroup, Group loadingGroup, Group errorGroup,
            PurchaseAlbumBean bean, int position, PurchaseContentAdapter contentAdapter, Button retryButton) {
        this.owner = owner;
        this.contentView = contentView;
        this.contentGroup = contentGroup;
        this.loadingGroup = loadingGroup;
        this.errorGroup = errorGroup;
        this.bean = bean;
        this.position = position;
        this.contentAdapter = contentAdapter;
        this.retryButton = retryButton;
    }

    /**
     * Static, and given the listener explicitly; it ignores the view and join point and forwards
     * the captured fields to loadContent in that method's parameter order.
     */
    static final void onClick(PurchaseAlbumAdapter$3$1 listener, View view, JoinPoint joinPoint) {
        listener.owner.loadContent(listener.contentView, listener.contentGroup, listener.loadingGroup, listener.errorGroup,
                listener.bean, listener.position, listener.contentAdapter, listener.retryButton);
    }

    static final void onLongClick(PurchaseAlbumAdapter$3$1 listener, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        // Builds its PurchaseAlbumInnerClickTask from the same three objects it received, so the
        // reload sees the listener the tap started with.
        AspectManager.aspectOf().aroundClick(new PurchaseAlbumInnerClickTask(new Object[]{listener, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        AdviceDispatcher.aspectOf().aroundClick(new PurchaseAlbumInnerLongClickTask(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
