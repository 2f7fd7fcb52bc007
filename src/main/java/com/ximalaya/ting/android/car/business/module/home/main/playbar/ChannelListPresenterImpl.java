/*
 * Drives the home channel list: it loads channels into the view, plays or stops a channel when
 * tapped, and keeps each channel's playing flag in step with the player. Two fields hold the
 * channel started last and the one before it. A PlayStatusTracker forwards track changes to
 * onPlayableChanged, which updates those two channels' flags, clears any other playing flag and
 * redraws the changed rows. onChannelClick shifts the two fields only after a start succeeds,
 * either from data the channel holds or after its tracks load.
 */
package com.ximalaya.ting.android.car.business.module.home.main.playbar;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelListContract;
import com.ximalaya.ting.android.car.business.module.home.main.model.ChannelListModelImpl;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayStatusTracker;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannelList;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class ChannelListPresenterImpl extends ChannelListContract.ChannelListPresenter {

    /**
     * Both fields can hold the same object when one channel is started twice in a row;
     * onPlayableChanged compares by identity so it handles that channel once.
     */
    private OneKeyListenChannelWrapper previousChannel;
    private OneKeyListenChannelWrapper playingChannel;
    private PlayStatusTracker playerListener = new PlayStatusTracker() {
        @Override
        public void onPlayableChanged(PlayableModel lastPlayable, PlayableModel currPlayable) {
            ChannelListPresenterImpl.this.onPlayableChanged(lastPlayable, currPlayable);
        }
    };

    public ChannelListPresenterImpl() {
        // The tracker is added in the constructor, before any view is attached; onPlayableChanged
        // guards on an attached view.
        children.add(playerListener);
    }

    @Override
    public ChannelListContract.ChannelListModel createModel() {
        return newChannelListModel();
    }

    /**
     * Public factory behind createModel, so a subclass can return another ChannelListModelImpl.
     */
    public ChannelListModelImpl newChannelListModel() {
        return new ChannelListModelImpl();
    }

    public void onPlayableChanged(PlayableModel lastPlayable, PlayableModel currPlayable) {
        if (isViewAttached()) {
            // Read once, so both channels get the same flag for this track change.
            boolean isPlaying = XmPlayerManager.getInstance(AppContext.getContext()).isPlaying();

            // The flag changes only when containAndSetPlayIndex returns true for the new playable.
            if (playingChannel != null && playingChannel.containAndSetPlayIndex(currPlayable)) {
                playingChannel.setPlaying(isPlaying);
            }

            if (previousChannel != null && previousChannel != playingChannel) {
                if (previousChannel.containAndSetPlayIndex(currPlayable)) {
                    previousChannel.setPlaying(isPlaying);
                }
                // When the current channel is playing, the previous one is forced off even if it
                // also holds the new track, so at most one of the two shows as playing.
                if (playingChannel != null && playingChannel.isPlaying()) {
                    previousChannel.setPlaying(false);
                }
            }

            // Both rows are redrawn whether or not their flags changed above.
            if (playingChannel != null) {
                notifyChannelChanged(playingChannel);
            }

            if (previousChannel != null) {
                notifyChannelChanged(previousChannel);
            }

            // Any other channel still marked as playing is reset
            for (OneKeyListenChannelWrapper wrapper : getView().getChannels()) {
                if (wrapper != playingChannel && wrapper != previousChannel && wrapper.isPlaying()) {
                    wrapper.setPlaying(false);
                    notifyChannelChanged(wrapper);
                }
            }
        }
    }

    private void notifyChannelChanged(OneKeyListenChannelWrapper channel) {
        if (isViewAttached()) {
            // With the list empty there is no row to redraw.
            if (getView().isLoading()) return;

            // An index of -1 means the channel is not in the shown list, so no row is redrawn.
            int changedPosition = getView().getChannels().indexOf(channel);
            if (changedPosition != -1) {
                getView().notifyItemChanged(changedPosition);
            }
        }
    }

    public void requestChannels() {
        // The loading state is shown only when nothing is listed, so a refresh leaves current rows
        // visible.
        if (getView() != null && getView().isLoading()) {
            getView().showLoading();
        }
        getModel().loadChannels(new SoftDataCallback<OneKeyListenChannelList<OneKeyListenChannelWrapper>>() {
            @Override
            public void onSuccess(OneKeyListenChannelList<OneKeyListenChannelWrapper> data) {
                getView().showChannels(data.getChannels());
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // A failed refresh with channels already shown keeps them and shows no error.
                if (getView().isLoading()) {
                    getView().showNetError();
                }
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public void onChannelClick(OneKeyListenChannelWrapper channel) {
        PlayableModel currPlayable = PlayerModule.getInstance().getCurrentPlayable();
        boolean isPlaying = PlayerModule.getInstance().isPlaying();
        // Tapping the channel that holds the current track while it plays stops playback. If
        // playback is paused, control falls through and the channel is started again.
        if (playingChannel == channel && channel.containAndSetPlayIndex(currPlayable)) {
            if (isPlaying) {
                PlaybackHelper.stopPlayer();
                return;
            }
        }

        // When playChannelDatas returns true, no tracks are fetched and the two fields shift at
        // once.
        if (channel.playChannelDatas()) {
            // The old playingChannel must be copied before it is overwritten.
            previousChannel = playingChannel;
            playingChannel = channel;
        } else {
            // The player is stopped before the fetch, so the old track does not keep playing while
            // the dialog is up.
            PlaybackHelper.stopPlayer();

            getView().showProgressDialog("正在获取听单信息...");
            getModel().loadTracks(channel.getChannelId(), new SoftDataCallback<CommonTrackList<Track>>() {
                @Override
                public void onSuccess(CommonTrackList<Track> data) {
                    // The dialog is hidden first so it also closes when the response holds no
                    // tracks.
                    getView().hideProgressDialog();
                    channel.setDatas(data);
                    // The fields shift only when tracks arrived; with an empty result,
                    // playingChannel keeps its value and nothing plays, since the player was
                    // already stopped.
                    if (channel.hasDatas()) {
                        previousChannel = playingChannel;
                        playingChannel = channel;
                        // Playback starts at index 0, the first track of the loaded list.
                        PlaybackHelper.playTrackList(AppContext.getContext(), data, 0);
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    // On failure the player stays stopped and both fields keep their values.
                    getView().hideProgressDialog();
                }
            }.attachPresenter(this).createCallback());
        }
    }

    @Override
    public void loadData() {
        requestChannels();
    }
}
