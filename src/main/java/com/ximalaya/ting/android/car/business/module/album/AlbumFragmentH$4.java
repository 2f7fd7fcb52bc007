package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumContract;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

/**
 * Click handler that calls showVipPurchase on the presenter; it is wired to the alternative (vip) purchase
 * option.
 */
class AlbumFragmentH$4 implements View.OnClickListener {
    final AlbumFragmentH fra;

    AlbumFragmentH$4(AlbumFragmentH albumFragmentH) {
        this.fra = albumFragmentH;
    }

    @Override
    public void onClick(View view) {
        ((AlbumContract.AlbumDetailPresenter)this.fra.getPresenter()).showVipPurchase();
    }

    // Around-advice bodies run by AlbumFragmentH4LongClickCall and AlbumFragmentH4ClickCall: the
    // trace advice reports the click, then dispatches the click body.
    static final void clickWithTrace(AlbumFragmentH$4 listener, View view, org.aspectj.lang.JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new AlbumFragmentH4ClickCall(new Object[]{listener, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleSecondClick(AlbumFragmentH$4 listener, View view, org.aspectj.lang.JoinPoint joinPoint) {
        listener.onClick(view);
    }
}
