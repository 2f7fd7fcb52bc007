/*
 * Process-wide singleton that mirrors the player's state, a playing flag and the current playable,
 * by listening to player status events, and restores the last play list at startup. attach either
 * reads the state from an already connected player and starts playFromHistory at once, or
 * registers for the connect callback and initializes the player. In that second case onConnected
 * defers the restore to an idle moment on the main thread. It also relays play-list and play-mode
 * changes to registered PlaybackListeners. autoPlay and resumeOnConnect are read when the restore
 * runs, so they must be set before then.
 */
package com.ximalaya.ting.android.car.carbusiness.module.play;

import android.content.Context;
import android.os.MessageQueue;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryModule2;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryStore;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class PlayerModule extends BaseModule implements XmPlayerManager.IConnectListener, IXmPlayerStatusListener {

    private static final LazySingleton<PlayerModule> instanceHolder = new LazySingleton<PlayerModule>() {

        @Override
        protected PlayerModule createInstance() {
            return new PlayerModule();
        }
    };

    /**
     * Updated from status events: true on start, false on pause, stop, completion and error.
     */
    private boolean playing;
    /**
     * When false, playFromHistory does nothing and onConnected only hands the existing play list
     * back to the player at its current index.
     */
    public boolean autoPlay = true;
    private PlayableModel currentPlayable;
    /**
     * One-shot: once onConnected starts playback for it, the flag is cleared.
     */
    private boolean resumeOnConnect = false;
    /**
     * Notified in the order added; duplicates are skipped by addListener.
     */
    private List<PlaybackListener> listeners = new ArrayList<>();

    private PlayerModule() {
        playing = false;
    }

    public static PlayerModule getInstance() {
        return instanceHolder.get();
    }

    @Override
    public void attach(Context app) {
        // No connect listener is added on this path, so the state is read and the history restore
        // starts here.
        if (XmPlayerManager.getInstance(app).isConnected()) {
            currentPlayable = XmPlayerManager.getInstance(getAppContext()).getCurrSound();
            playing = XmPlayerManager.getInstance(getAppContext()).isPlaying();

            playFromHistory();
        }
        else {
            // Register for onConnected before starting the connection with init.
            XmPlayerManager.getInstance(app).addConnectListener((XmPlayerManager.IConnectListener) this);
            XmPlayerManager.getInstance(app).init(true);
        }
        // Status events are subscribed on both paths to keep playing and currentPlayable in sync.
        XmPlayerManager.getInstance(app).addPlayerStatusListener(this);
    }

    public void addListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public void setResumeOnConnect(boolean resumeOnConnect) {
        this.resumeOnConnect = resumeOnConnect;
    }

    @Override
    public void release() {
        // Drops the PlaybackListeners and the status subscription.
        listeners.clear();
        XmPlayerManager.getInstance(getAppContext()).removePlayerStatusListener(this);
    }

    public boolean isPlaying() {
        return playing;
    }

    public PlayableModel getCurrentPlayable() {
        return currentPlayable;
    }

    public PlayableModel getCurrentModel() {
        return getCurrentPlayable();
    }

    /**
     * The play list's order params changed (PlaybackHelper.updatePlayParams): listeners reload
     * the list in its new order.
     */
    public void syncPlayListOrder() {
        notifyPlaylistChanged();
    }


    public void notifyPlaylistChanged() {
        for (PlaybackListener listener : listeners) {
            listener.onPlaylistChanged();
        }
    }

    /**
     * Pushes a play-mode change to every PlaybackListener in order.
     */
    public void notifyPlayModeChanged(PlayMode playMode) {
        for (PlaybackListener listener : listeners) {
            listener.onPlayModeChanged(playMode);
        }
    }


    @Override
    public void onPlayStart() {
        // Re-read from the manager rather than taken from earlier events, so the cached playable
        // matches what started.
        currentPlayable = XmPlayerManager.getInstance(getAppContext()).getCurrSound();
        playing = true;
    }

    @Override
    public void onPlayPause() {
        playing = false;
    }

    @Override
    public void onPlayStop() {
        playing = false;
    }

    @Override
    public void onSoundPlayComplete(boolean fromUser) {
        playing = false;
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel) {
        // Ignores the arguments and asks the manager for its current sound instead.
        currentPlayable = XmPlayerManager.getInstance(getAppContext()).getCurrSound();
    }

    @Override
    public void onBufferProgress(int percent) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onPlayProgress(int percent, int duration) {

    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public boolean onError(XmPlayerException e) {
        playing = false;
        return false;
    }

    @Override
    public void onConnected() {
        // The mirror is refreshed first; the heavier play-list work below waits for the main
        // thread to be idle.
        currentPlayable = XmPlayerManager.getInstance(getAppContext()).getCurrSound();
        playing = XmPlayerManager.getInstance(getAppContext()).isPlaying();

        // queueIdle returns false, which under Android's IdleHandler contract removes the handler,
        // so the block runs once per connection.
        MainThread.addIdleHandler2(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());
                List<Track> playlist = playerManager.getPlayList();
                // A play list survived in the player, so keep it; with autoPlay off, re-apply it
                // at its index, clamped so that -1 becomes 0.
                if (EmptyUtil.isNotEmpty(playlist)) {
                    int currentIndex = playerManager.getCurrentIndex();
                    if (!autoPlay) {
                        playerManager.setPlayList(playlist, currentIndex < 0 ? 0 : currentIndex);
                    }
                }
                else {
                    // 获取上次播放的列表并播放
                    playFromHistory();
                }

                // Runs in both branches: playback resumes only if nothing is playing yet, then the
                // flag is cleared so a later connect does not resume again.
                if (!playerManager.isPlaying() && resumeOnConnect) {
                    playerManager.play();
                    resumeOnConnect = false;
                }

                return false;
            }
        });


    }

    /**
     * Restores the last play list from PlayHistoryModule2 asynchronously; fetch errors are
     * ignored.
     */
    private void playFromHistory() {
        if (!autoPlay) return;
        PlayHistoryModule2 module = ModuleRegistry.get(PlayHistoryModule2.class);
        module.fetchLastPlayList(new ResultCallback<CommonTrackList<Track>>() {
            @Override
            public void onSuccess(CommonTrackList<Track> tracks) {
                // Nothing is stored, so the player is left as it is.
                if (EmptyUtil.isEmpty2(tracks)) {
                    return;
                }

                // The saved index selects the track that decides which branch restores the list.
                int index = module.getLastPlayIndex();
                PlayableModel playable = tracks.getTracks().get(index);

                // A live-stream entry is not replayed from the stored list: the live state is
                // restored first, and the list is then replaced by one track built from the
                // current live item.
                if (playable instanceof Track && "live_flv".equals(playable.getKind())) {
                    // 还原播放状态
                    PlayHistoryStore.getInstance().restoreLivePlayModule(new PlayCallback() {
                        @Override
                        public void onReady() {
                            List<IOTLive> liveList = LivePlaybackState.getInstance().getLiveList();
                            if (liveList.size() == 0) {
                                return;
                            }

                            int currentIndex = LivePlaybackState.getInstance().getCurrentIndex();
                            // Example: with 3 live items, a saved index of 3 or more means nothing
                            // is played.
                            if (currentIndex >= liveList.size()) {
                                return;
                            }
                            IOTLive currentLive = liveList.get(currentIndex);
                            // 更换播放列表
                            List<Track> liveTracks = new ArrayList<>();
                            // The Track carries the live item's name, its nickname as tags, its
                            // ids and the stored url, and is marked live_flv like the history
                            // entry.
                            Track fakeTrack = new Track();
                            fakeTrack.setTrackTitle(currentLive.getName());
                            fakeTrack.setTrackTags(currentLive.getNickName());
                            fakeTrack.setDataId(currentLive.getLiveId());
                            fakeTrack.setLiveRoomId(currentLive.getRoomId());
                            fakeTrack.setKind("live_flv");

                            fakeTrack.setPlayUrl32(LivePlaybackState.getInstance().getUrl());
                            // 使用模拟的 Track 对象播放
                            liveTracks.add(fakeTrack);

                            // 设置播放列表
                            tracks.setTracks(liveTracks);
                            
                            // The list now holds that single track, so it is played at position 0.
                            XmPlayerManager.getInstance(AppContext.getContext()).playListKeepCurrent(tracks, 0);
                        }
                    });
                }
                else {
                    // Ordinary tracks resume at the saved index within the restored list.
                    XmPlayerManager.getInstance(AppContext.getContext()).playListKeepCurrent(tracks, index);
                }
            }

            @Override
            public void onError(ErrorResponse error) {

            }
        });
    }

    /**
     * Receivers of the play-list reorder and play-mode change notifications sent through
     * notifyPlaylistChanged and notifyPlayModeChanged.
     */
    public interface PlaybackListener {
        void onPlaylistChanged();
        void onPlayModeChanged(PlayMode playMode);
    }
}
