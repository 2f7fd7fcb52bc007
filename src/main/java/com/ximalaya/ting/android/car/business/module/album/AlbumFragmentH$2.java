/*
 * Handles a tap on a track row of the album page: the presenter plays the adapter's whole track
 * list from the tapped index, every row is redrawn, and a click event with the position and the
 * track, album and announcer ids is logged. handleItemClick only forwards to onItemClick.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumContract;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

class AlbumFragmentH$2 implements BaseQuickAdapter.OnItemClickListener {
    final AlbumFragmentH fra;

    AlbumFragmentH$2(AlbumFragmentH albumFragmentH) {
        this.fra = albumFragmentH;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        ((AlbumContract.AlbumDetailPresenter)this.fra.getPresenter()).playTrackAt(this.fra.trackAdapter.getData(), i);
        // Redraws every row, not just the tapped one.
        baseQuickAdapter.notifyDataSetChanged();
        IOTTrackFull ootTrack = (IOTTrackFull)this.fra.trackAdapter.getItem(i);
        // No click event is logged when the adapter returns no item for this position.
        if (ootTrack != null) {
            TrackingHelper.createClickEvent().setPage("albumDetailPage").setItem("listItem").singleParam("position", i).singleParam("trackId", ootTrack.getId()).singleParam("albumId", ((AlbumContract.AlbumDetailPresenter)this.fra.getPresenter()).getAlbumId()).singleParam("announcerId", ((AlbumContract.AlbumDetailPresenter)this.fra.getPresenter()).getAnnouncerId()).createModeEvent();
        }

    }

    // Click body run by AlbumFragmentH2ClickCall.
    static final void handleItemClick(AlbumFragmentH$2 listener, BaseQuickAdapter baseQuickAdapter, View view, int i, org.aspectj.lang.JoinPoint joinPoint) {
        listener.onItemClick(baseQuickAdapter, view, i);
    }
}
