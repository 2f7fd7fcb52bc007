/*
 * Binds album track rows in a RecyclerView and keeps them in step with the player. Each row shows
 * a title, an order number and purchase badges. The title's color and alpha show whether the row
 * is the playing track and whether the user may play it. The constructor records the current track
 * and registers a player listener. That listener's play, pause, stop, completion and switch
 * callbacks re-read the current track and rebind every row. addTracks appends a page and sets the
 * album-wide total and order flag that bindTrack uses for numbering. unregisterListener must be
 * called when the adapter is discarded, or the player keeps driving refreshes on it.
 */
package com.ximalaya.ting.android.car.business.module.album.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class NewTrackAdapter extends XmCarBaseAdapter<IOTTrackFull, BaseViewHolder> {
    /**
     * Data id of the player's current track, or -1 when nothing is loaded; compared against each
     * row's id in bindTrack.
     */
    private long playingTrackId;
    /**
     * Album track total from the last addTracks call; read only when reversed, to count numbers
     * down.
     */
    private int trackTotal;
    private boolean reversed;
    /**
     * Resolved once at construction and queried on every bind for login and VIP state.
     */
    private LoginService loginService = ModuleRegistry.get(LoginService.class);
    /**
     * Rebinds rows on events that can move the highlight; buffering, progress and prepare events
     * are ignored, so progress ticks cause no rebinds.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            NewTrackAdapter.this.updatePlayingTrack();
        }

        @Override
        public void onPlayPause() {
            NewTrackAdapter.this.updatePlayingTrack();
        }

        @Override
        public void onPlayStop() {
            NewTrackAdapter.this.updatePlayingTrack();
        }

        @Override
        public boolean onError(XmPlayerException xmPlayerException) {
            return false;
        }

        @Override
        public void onSoundPlayComplete(boolean complete) {
            NewTrackAdapter.this.updatePlayingTrack();
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel) {
            NewTrackAdapter.this.updatePlayingTrack();
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currentPos, int duration) {
        }
    };

    @Override
    protected void convert(BaseViewHolder holder, IOTTrackFull item) {
        bindTrack(holder, (IOTTrackFull) item);
    }

    protected void bindTrack(BaseViewHolder holder, IOTTrackFull track) {
        holder.setText(R.id.tv_track_title, track.getTitle() == null ? "" : track.getTitle());
        // In reversed order the number counts down from the track total
        if (!this.reversed) {
            // Zero-based order numbers are shown from 1: orderNum 0 reads "1".
            holder.setText(R.id.tv_order, String.valueOf(track.getOrderNum() + 1));
        } else {
            // With total 100, orderNum 0 reads "100" and orderNum 99 reads "1".
            holder.setText(R.id.tv_order, String.valueOf(this.trackTotal - track.getOrderNum()));
        }
        // Highlight needs both the matching id and an actually playing player, so a paused current
        // track stays white.
        if (track.getId() != this.playingTrackId || !XmPlayerManager.getInstance(AppContext.getContext()).isPlaying()) {
            holder.setTextColor(R.id.tv_track_title, this.mContext.getResources().getColor(R.color.white));
        } else {
            holder.setTextColor(R.id.tv_track_title, CarModeModule.getInstance().getCarModeColor());
        }
        // Types 1, 3 and 5 show tv_unbuy with a text label and hide tv_audition; 2 shows
        // tv_audition and hides tv_unbuy; 4 hides both.
        switch (track.getType()) {
            case 1:
                // setVisible with true makes the view visible, while setGone with false sets it to
                // GONE.
                holder.setVisible(R.id.tv_unbuy, true);
                holder.setGone(R.id.tv_audition, false);
                holder.setText(R.id.tv_unbuy, "VIP");
                break;
            case 2:
                holder.setVisible(R.id.tv_audition, true);
                holder.setGone(R.id.tv_unbuy, false);
                break;
            case 3:
                holder.setVisible(R.id.tv_unbuy, true);
                holder.setGone(R.id.tv_audition, false);
                holder.setText(R.id.tv_unbuy, "付费");
                break;
            case 4:
                holder.setGone(R.id.tv_unbuy, false);
                holder.setGone(R.id.tv_audition, false);
                break;
            case 5:
                holder.setVisible(R.id.tv_unbuy, true);
                holder.setGone(R.id.tv_audition, false);
                holder.setText(R.id.tv_unbuy, "抢先听");
                break;
        }
        // Dim titles of tracks the user cannot play
        if (!this.loginService.isLogin() || !this.loginService.getLoginInfo().isVip()) {
            float alpha = 0.6f;
            boolean dimmed = false;
            // Dims when the track is paid or has getVipFirstStatus 1, and the user lacks rights to
            // it. An unpaid track with status 1 is always dimmed here; a paid one is dimmed only
            // when neither authorized nor free, so paid and authorized gives alpha 1.0.
            if ((track.isPaid() || track.getVipFirstStatus() == 1) && (!track.isPaid() || (!track.isAuthorized() && !track.isFree()))) {
                dimmed = true;
            }
            if (!dimmed) {
                alpha = 1.0f;
            }
            holder.setAlpha(R.id.tv_track_title, alpha);
            // Returns so the VIP rule below is not applied on top.
            return;
        }
        // Logged-in VIP: only paid tracks that are not authorized are dimmed; unpaid tracks stay
        // at full alpha whatever getVipFirstStatus says.
        holder.setAlpha(R.id.tv_track_title, (!track.isPaid() || track.isAuthorized()) ? 1.0f : 0.6f);
    }

    public NewTrackAdapter(List list) {
        super(R.layout.item_list_track, list);
        // The current track is read before registering, so rows bind with the right highlight even
        // if no player event follows.
        updatePlayingTrack();
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(this.playerStatusListener);
    }

    private void updatePlayingTrack() {
        // Reset first, so a missing current playable clears the highlight.
        this.playingTrackId = -1;
        PlayableModel currentPlayable = PlayerModule.getInstance().getCurrentPlayable();
        if (currentPlayable != null) {
            this.playingTrackId = currentPlayable.getDataId();
        }
        // Rebinds every row, since the old and new playing rows can sit anywhere in the list.
        notifyDataSetChanged();
    }

    public void addTracks(List<IOTTrackFull> list, int total, boolean reversed) {
        updatePlayingTrack();
        // addData appends to the backing list in place, so a backing list that is not an ArrayList
        // is logged and replaced by an ArrayList copy first.
        if (!(getData() instanceof ArrayList)) {
            StringBuilder sb = new StringBuilder();
            sb.append("NewTrackAdapter/addData: class = ");
            sb.append(getData() == null ? "null" : getData().getClass());
            Log.e("ximalaya_collect_crash", sb.toString());
            setNewData(new ArrayList(getData()));
        }
        addData(list);
        // Total and order flag are adapter-wide, so the latest call's values number every row on
        // its next bind.
        this.trackTotal = total;
        this.reversed = reversed;
    }

    public void unregisterListener() {
        // Pairs with the registration in the constructor; call once the adapter is no longer
        // shown.
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(this.playerStatusListener);
    }
}
