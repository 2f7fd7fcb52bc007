/*
 * Click listener that showPurchaseButtons sets on the first purchase button; a tap asks the album
 * presenter to loadMore. clickWithTrace reports the click to the trace plugin first and then
 * dispatches the click closure, while handleFirstClick calls onClick directly.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumContract;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

class AlbumFragmentH$5 implements View.OnClickListener {
    final AlbumFragmentH fra;

    AlbumFragmentH$5(AlbumFragmentH albumFragmentH) {
        this.fra = albumFragmentH;
    }

    @Override
    public void onClick(View view) {
        ((AlbumContract.AlbumDetailPresenter)this.fra.getPresenter()).loadMore();
    }

    // Around-advice bodies run by AlbumFragmentH5LongClickCall and AlbumFragmentH5ClickCall: the
    // trace advice reports the click, then dispatches the click body.
    static final void clickWithTrace(AlbumFragmentH$5 listener, View view, org.aspectj.lang.JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new AlbumFragmentH5ClickCall(new Object[]{listener, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Direct path to onClick, with no trace report.
     */
    static final void handleFirstClick(AlbumFragmentH$5 listener, View view, org.aspectj.lang.JoinPoint joinPoint) {
        listener.onClick(view);
    }
}
