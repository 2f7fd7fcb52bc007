/*
 * Binds one row of a plain track list: it shows the track title and its one-based order number,
 * and marks the row as playing. Nothing is cached between rows. Each bind asks XmPlayerManager for
 * the current index and play state again, so after the player moves, a redraw of the list moves
 * the highlight.
 */
package com.ximalaya.ting.android.car.business.module.play.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class PlayListAdapter extends XmCarBaseAdapter<Track, BaseViewHolder> {

    /**
     * Adapter position of the playing row: the player's index in its play list, read as each row
     * is bound.
     */
    private int playingPosition;

    @Override
    protected void convert(BaseViewHolder helper, Track item) {
        bindTrack(helper, item);
    }

    protected void bindTrack(BaseViewHolder helper, Track item) {
        String title = item.getTrackTitle();
        // A null title becomes an empty string, so a recycled row never keeps the previous track's
        // text.
        title = title == null ? "" : title;
        helper.setText(R.id.tv_track_title, title);
        // The order number is zero-based in the model and shown one-based, so an order number of 0
        // reads "1".
        helper.setText(R.id.tv_order, String.valueOf(item.getOrderNum() + 1));
        playingPosition = XmPlayerManager.getInstance(AppContext.getContext()).getCurrentIndex();
        // Both conditions must hold. The row at the player's index gets the animation and the
        // accent color only while playing, so a paused current track looks like any other row.
        if (helper.getAdapterPosition() == playingPosition && XmPlayerManager.getInstance(AppContext.getContext()).isPlaying()) {
            helper.setVisible(R.id.animation_view, true);
            helper.setTextColor(R.id.tv_track_title, Color.parseColor("#FC5832"));
        } else {
            helper.setVisible(R.id.animation_view, false);
            helper.setTextColor(R.id.tv_track_title, Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Being protected, this constructor can be called only from subclasses or this package.
     */
    protected PlayListAdapter() {
        super(0);
    }
}
