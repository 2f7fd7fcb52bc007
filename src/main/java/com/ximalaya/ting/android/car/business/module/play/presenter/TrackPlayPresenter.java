/*
 * Runs the track playback page: cover, titles, announcer, progress, play state, subscription and
 * purchase status for the sound the player holds. onLazyCreate sets the player field and registers
 * listeners for login, player and ad status, subscription changes, playlist/mode changes and
 * payments, and onDestroy removes them again. Player events flow into updateProgress, which draws
 * position, buffer and play state, and into updateTrackInfo, which redraws track details and calls
 * loadAlbumDetail so the album and purchase tag are refreshed. Shared state includes the album
 * fetched for the current track, a cached subscription flag, the buffer percentage, the last play
 * state shown and a pending seek target. Most features need the current sound to be a Track and do
 * nothing otherwise.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.os.Bundle;
import android.util.Log;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.AlbumPlayContract;
import com.ximalaya.ting.android.car.business.module.play.request.AlbumRequest;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumSubscriptionListener;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListener;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.device.TimeFormatter;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.ModelConverter;

public class TrackPlayPresenter extends AlbumPlayContract.AlbumPlayPresenter {

    /**
     * Full album for the page: taken from the bundle, replaced when loadAlbumDetail succeeds, and
     * set to null on login or logout. Purchase tag, buyAlbum and showPlayList all read it.
     */
    private IOTAlbumFull album;

    /**
     * Set only in onLazyCreate; getCurrentTrack and most actions dereference it, so they need that
     * step first.
     */
    private XmPlayerManager player;
    /**
     * Player buffer percentage (0–100); values of 95 or more are raised to 100, and it resets to 0
     * on a sound switch.
     */
    private int bufferProgress;
    /**
     * Last play state sent to the view; -1 matches no state, so the next updateProgress always
     * sends the current one.
     */
    private int playStatus = -1;
    /**
     * Last known subscription state of the current album, returned by isCollected.
     */
    private boolean collected = false;

    /**
     * -1 means no seek is pending. Any other value is the target position in milliseconds that
     * seekTo requested.
     */
    private int seekProgress = -1;

    /**
     * The three modules are fetched from ModuleRegistry once, when the presenter is built.
     */
    private LoginService userModule = ModuleRegistry.get(LoginService.class);
    private PayListenerRegistry payModule = ModuleRegistry.get(PayListenerRegistry.class);
    private AlbumCollectApi collectModule = ModuleRegistry.get(AlbumCollectApi.class);

    /**
     * Any subscription change elsewhere triggers a fresh query for the current track's album while
     * a view is attached.
     */
    private AlbumSubscriptionListener collectListener = new AlbumSubscriptionListener() {
        @Override
        public void onChange() {
            if (TrackPlayPresenter.this.isViewAttached()) {
                loadCollectState(getCurrentTrack());
            }
        }
    };

    /**
     * A playlist or play-mode change can change the track and the prev/next availability, so the
     * full track info is redrawn.
     */
    private PlayerModule.PlaybackListener playerListener = new PlayerModule.PlaybackListener() {

        @Override
        public void onPlaylistChanged() {
            if (TrackPlayPresenter.this.isViewAttached()) {
                updateTrackInfo(getCurrentTrack());
            }
        }

        @Override
        public void onPlayModeChanged(PlayMode mode) {
            if (TrackPlayPresenter.this.isViewAttached()) {
                updateTrackInfo(getCurrentTrack());
            }
        }
    };

    /**
     * Login and logout null the album before reloading. If the reload finds no album id or fails,
     * the purchase tag is then worked out with no album rather than from the old copy. Refresh and
     * user-change events reload and keep the old copy meanwhile.
     */
    private LoginListener userListener = new LoginListener() {
        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            album = null;
            loadAlbumDetail();
        }

        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            album = null;
            loadAlbumDetail();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoModel) {
            loadAlbumDetail();
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoModel, LoginInfoModel loginInfoModel1) {
            loadAlbumDetail();
        }
    };

    /**
     * Only a payment for the album on screen matters; it is marked authorized locally and the tag
     * is redrawn with no refetch.
     */
    private PayListener payListener = new PayListener() {

        @Override
        public void onPayVip() {
        }

        @Override
        public void onPayAlbum(long albumId) {
            if (album == null || album.getId() != albumId) {
                return;
            }

            album.setAuthorized(true);
            updatePurchaseState();
        }
    };

    @Override
    public AlbumPlayContract.AlbumPlayModel createModel() {
        return createDataSource();
    }

    public AlbumPlayContract.AlbumPlayModel createDataSource() {
        return new AlbumRequest();
    }

    /**
     * The bundle is dereferenced directly, so a null bundle throws NullPointerException here.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        album = bundle.getParcelable("bundle_key_album");
    }

    /**
     * Resetting playStatus to -1 makes updateProgress resend the play state even if it has not
     * changed.
     */
    @Override
    public void onPageReset() {
        playStatus = -1;
        updateTrackInfo(getCurrentTrack());
        updateProgress();
    }

    /**
     * The player must be assigned before listeners are attached to it. The one playerEventListener
     * object serves as both the ads listener and the status listener.
     */
    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        player = XmPlayerManager.getInstance(AppContext.getContext());

        userModule.addLoginListener(userListener);

        //添加播放器播放生命周期的监测
        player.addAdsStatusListener(playerEventListener);
        player.addPlayerStatusListener(playerEventListener);

        collectModule.addListener(collectListener);
        PlayerModule.getInstance().addListener(playerListener);

        payModule.addListener(payListener);
    }

    /**
     * Undoes every registration from onLazyCreate before the superclass tears down.
     */
    @Override
    public void onDestroy() {
        userModule.removeLoginListener(userListener);

        //释放播放器的生命周期监测
        player.removeAdsStatusListener(playerEventListener);
        player.removePlayerStatusListener(playerEventListener);

        collectModule.removeListener(collectListener);
        PlayerModule.getInstance().removeListener(playerListener);
        payModule.removeListener(payListener);
        super.onDestroy();
    }

    /**
     * Tries the track's large, middle and small covers, then the album's in the same order, taking
     * the first non-empty one. Example: a track with no covers whose album has only a middle cover
     * yields that middle cover; with nothing anywhere it returns "".
     */
    private String pickCoverUrl(Track track) {
        if (EmptyUtil.isNotEmpty(track.getCoverUrlLarge())) {
            return track.getCoverUrlLarge();
        } else if (EmptyUtil.isNotEmpty(track.getCoverUrlMiddle())) {
            return track.getCoverUrlMiddle();
        } else if (EmptyUtil.isNotEmpty(track.getCoverUrlSmall())) {
            return track.getCoverUrlSmall();
        } else if (EmptyUtil.isNotEmpty(track.getAlbum())) {
            if (EmptyUtil.isNotEmpty(track.getAlbum().getCoverUrlLarge())) {
                return track.getAlbum().getCoverUrlLarge();
            } else if (EmptyUtil.isNotEmpty(track.getAlbum().getCoverUrlMiddle())) {
                return track.getAlbum().getCoverUrlMiddle();
            } else if (EmptyUtil.isNotEmpty(track.getAlbum().getCoverUrlSmall())) {
                return track.getAlbum().getCoverUrlSmall();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Does nothing without a track or view. Each call also starts an album reload, so playlist,
     * mode, page-reset and sound-switch events each cause one loadAlbumDetail.
     */
    private void updateTrackInfo(Track track) {
        if (track == null || getView() == null) return;
        //更新专辑信息
        loadAlbumDetail();

        //封面
        getView().showCover(pickCoverUrl(track));

        //节目名
        getView().showTrackTitle(track.getTrackTitle());

        // This local SubordinatedAlbum hides the album field; the field is not changed here.
        SubordinatedAlbum album = track.getAlbum();
        if (album != null) {
            //专辑名
            getView().showAlbumTitle(album.getAlbumTitle());
        } else {
            getView().showAlbumTitle("");
        }

        Announcer announcer = track.getAnnouncer();
        if (announcer != null) {
            //主播
            getView().showAnnouncer(announcer.getNickname(), announcer.getAnnouncerId());
        } else {
            getView().showAnnouncer("", -1L);
        }

        //订阅
        loadCollectState(track);

        //列表循环且有多个节目时 上一个下一个按钮都可用
        if (player.getPlayMode() == PlayMode.PLAY_MODEL_LIST_LOOP && player.getPlayListSize() > 1) {
            getView().setPreviousEnabled(true);
            getView().setNextEnabled(true);
        } else {
            // Outside that case, each button separately follows the player's hasPre/hasNext.
            boolean hasPre = player.hasPre();
            getView().setPreviousEnabled(hasPre);
            boolean hasNext = player.hasNext();
            getView().setNextEnabled(hasNext);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        //更新购买信息等
        loadAlbumDetail();
    }

    /**
     * Reads the album id from the current track, where -1 means no track or no album. In that case
     * the tag is recomputed at once with no request. A successful load replaces the field only
     * with a non-null album; an error keeps the old one. Both paths end in updatePurchaseState.
     */
    private void loadAlbumDetail() {
        Track track = getCurrentTrack();

        long albumId = -1;
        if (track != null && track.getAlbum() != null) {
            albumId = track.getAlbum().getAlbumId();
        }
        Log.v("DebugCollectMMMMM", " albumId == " + albumId);
        if (albumId == -1) {
            Log.v("DebugCollectMMMMM", " albumId == -1 updatePaidStateInternal");
            updatePurchaseState();
            return;
        }

        getModel().loadAlbum(albumId, new SoftDataCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull album) {
                if (album != null) {
                    TrackPlayPresenter.this.album = album;
                }
                updatePurchaseState();
            }

            @Override
            public void onError(ErrorResponse error) {
                updatePurchaseState();
            }
        }.attachPresenter(this).createCallback());
    }

    /**
     * Chooses a purchase tag from the album, then a track-type badge from the current track. The
     * checks go in order: no album, album not paid, VIP-free (VIP login needed), logged in and
     * authorized, else 1638. Example: a paid album, not VIP-free, with the user logged in but not
     * authorized, gets 1638. A null album returns early, so the track type is not updated then.
     */
    private void updatePurchaseState() {
        if (getView() == null) {
            return;
        }
        if (null == album) {
            getView().showPurchaseTag(1365);
            return;
        } else if (!album.isPaid()) {
            getView().showPurchaseTag(1365);
        } else if (album.isVipFree()) {
            Log.v("DebugCollectMMMMM", "isVipFree");
            if (userModule.isLogin() && userModule.getLoginInfo() != null && userModule.getLoginInfo().isVip()) {
                // VIP用户可以收听VIP免费资源，隐藏购买标签
                getView().showPurchaseTag(1365);
            } else {
                //不可以播放
                getView().showPurchaseTag(1911);
            }
        } else if (userModule.isLogin() && album.isAuthorized()) {
            getView().showPurchaseTag(1365);
        } else {
            Log.v("DebugCollectMMMMM", "PURCHASE_TAG_PURCHASE_ALBUM");
            getView().showPurchaseTag(1638);
        }

        // The badge type is found by copying the track's VIP-first, free, paid and VIP-free flags
        // into an IOTTrackFull and asking for its getType; with no track it is 4.
        Track track = getCurrentTrack();
        if (track == null) {
            getView().showTrackType(4);
        } else {
            IOTTrackFull trackFull = new IOTTrackFull();
            trackFull.setVipFirstStatus(track.getVip_first_status());
            trackFull.setFree(track.isFree());
            trackFull.setPaid(track.isPaid());
            trackFull.setVipFree(track.isVipFree());
            getView().showTrackType(trackFull.getType());

        }
    }

    /**
     * Queries the server only when logged in and the track has an album; otherwise it shows "not
     * collected" with no request. A failed query counts as not collected.
     */
    private void loadCollectState(Track track) {
        if (track != null && track.getAlbum() != null && userModule.isLogin()) {
            long albumId = track.getAlbum().getAlbumId();

            getModel().isAlbumCollected(albumId, new SoftDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isCollected) {
                    collected = isCollected;
                    if (getView() != null) {
                        getView().showCollectState(isCollected);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    collected = false;
                    if (getView() != null) {
                        getView().showCollectState(false);
                    }
                }
            }.attachPresenter(this).getCallbackRef());
        } else {
            if (getView() != null) {
                getView().showCollectState(false);
            }
        }
    }

    /**
     * Only a Track counts; a radio or schedule sound gives null, and the track-only actions then
     * return early.
     */
    private Track getCurrentTrack() {
        PlayableModel playable = player.getCurrSound();
        if (playable == null) return null;
        if (playable instanceof Track) {
            return (Track) playable;
        }

        return null;
    }

    /**
     * Duration is stored in seconds and turned into milliseconds here. While a seek is pending,
     * position updates are held back until the player is within 5000 ms of the target. Example:
     * target 60000 with the position at 58000 gives a gap of 2000, so it is shown and the seek is
     * cleared; at 10000 the gap of 50000 hides it. Buffer example: 50% of 200000 ms gives 100000.
     * The play state is sent only when it differs from playStatus.
     */
    private void updateProgress() {
        if (getView() == null) {
            return;
        }
        Track track = getCurrentTrack();

        if (track == null) {
            return;
        }
        int duration = track.getDuration() * 1000;
        int currentPosition = player.getCurrentPosition();
        Log.v("DebugCollectMMM", "mStopTrackingProgress:" + seekProgress + "  curProgress:" + currentPosition);
        if (seekProgress == -1) {
            getView().showProgress(duration, currentPosition, TimeFormatter.formatTime(currentPosition / 1000), TimeFormatter.formatTime(duration / 1000));
        } else if (Math.abs(seekProgress - currentPosition) <= 5 * 1000) {
            getView().showProgress(duration, currentPosition, TimeFormatter.formatTime(currentPosition / 1000), TimeFormatter.formatTime(duration / 1000));
            seekProgress = -1;
        }

        int bufferedPosition = (int) (bufferProgress / 100f * duration);
        getView().showBufferProgress(duration, bufferedPosition);

        if (playStatus != playerEventListener.getState()) {
            switch (playerEventListener.getState()) {
                case 1:
                    getView().showPlayingState();
                    break;
                case 2:
                    getView().showStoppedState();
                    break;
                case 3:
                    getView().showBufferingState();
                    break;
                default:
                    break;
            }
            playStatus = playerEventListener.getState();
        }

    }

    /**
     * Ad playback counts as playing, so togglePlay pauses during ads too.
     */
    @Override
    public boolean isPlaying() {
        return player.isPlaying() || player.isAdsActive();
    }

    /**
     * Goes back 15 s, clamped to 0 with a toast (position 10000 gives -5000, then 0). The seek
     * happens only when the track is authorized, free, or unpaid with a VIP-first status other
     * than 1; otherwise it skips to the previous sound.
     */
    @Override
    public void rewind() {//后退15秒
        Track track = getCurrentTrack();
        if (track == null) return;
        int rollBackTime = player.getCurrentPosition() - 15 * 1000;
        if (rollBackTime <= 0) {
            rollBackTime = 0;
            ToastUtils.showToast("\u5df2\u7ecf\u662f\u6700\u5f00\u59cb");
        }

        if (track.isAuthorized() || track.isFree() || (!track.isPaid() && track.getVip_first_status() != 1)) {
            PlaybackHelper.playTrackAt(rollBackTime);
        } else {
            player.playPrevious();
        }
    }

    /**
     * Goes forward 15 s, clamped to the duration in ms with a toast; for example 290000 in a 300 s
     * track gives 300000. The playability test matches rewind, and an unplayable track moves to
     * the next sound.
     */
    @Override
    public void fastForward() {//前进15秒
        Track track = getCurrentTrack();
        if (track == null) {
            return;
        }

        int forwardTime = player.getCurrentPosition() + 15 * 1000;
        if (forwardTime >= track.getDuration() * 1000) {
            forwardTime = track.getDuration() * 1000;
            ToastUtils.showToast("\u5df2\u7ecf\u5230\u6700\u540e");
        }
        if (track.isAuthorized() || track.isFree() || (!track.isPaid() && track.getVip_first_status() != 1)) {
            PlaybackHelper.playTrackAt(forwardTime);
        } else {
            player.playNext();
        }
    }

    /**
     * Needs a login (else the login view is shown) and a Track with an album. It asks the server
     * for the current state instead of using the cached flag, then subscribes or unsubscribes to
     * match.
     */
    @Override
    public void toggleCollect() {//订阅
        boolean mIsLogin = ModuleRegistry.get(LoginService.class).isLogin();
        if (!mIsLogin) {
            getView().showLogin();
            return;
        }
        PlayableModel playable = player.getCurrSound();
        if (playable == null || !(playable instanceof Track)) {
            return;
        }
        Track track = (Track) playable;
        if (track == null || track.getAlbum() == null) {
            return;
        }
        long albumId = track.getAlbum().getAlbumId();
        getModel().isAlbumCollected(albumId, new SoftDataCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isCollect) {
                if (!isCollect) {
                    getModel().collectAlbum(albumId, new SoftDataCallback<PostResponse>() {
                        @Override
                        public void onSuccess(PostResponse result) {
                            collected = true;
                            getView().showCollectState(true);
                            ToastUtils.showToastRes(com.ximalaya.ting.android.car.R.string.add_collect_album_success);
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            // Uses the error's message when there is one, and a fixed text when
                            // the error is null.
                            ToastUtils.showToast(error == null ? "\u8ba2\u9605\u5931\u8d25" : error.getMessage());
                        }
                    }.attachPresenter(TrackPlayPresenter.this).getCallbackRef());

                } else {
                    getModel().uncollectAlbum(albumId, new SoftDataCallback<PostResponse>() {
                        @Override
                        public void onSuccess(PostResponse result) {
                            collected = false;
                            getView().showCollectState(false);
                            ToastUtils.showToastRes(com.ximalaya.ting.android.car.R.string.delete_collect_album_success);
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            ToastUtils.showToastRes(com.ximalaya.ting.android.car.R.string.delete_collect_album_fail);
                        }
                    }.attachPresenter(TrackPlayPresenter.this).getCallbackRef());
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                ToastUtils.showToast("\u8ba2\u9605\u72b6\u6001\u67e5\u8be2\u5931\u8d25");
            }

        }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public void loadData() {

    }

    @Override
    public void togglePlay() {
        if (isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    @Override
    public void playPrevious() {
        player.playPrevious();

    }

    @Override
    public void playNext() {
        player.playNext();
    }

    /**
     * Opens the album card of the current track's album; nothing happens without a track or album.
     */
    @Override
    public void showAlbum() {//专辑卡片
        Track track = getCurrentTrack();
        if (track == null || track.getAlbum() == null) {
            return;
        }

        FragmentUtils.showAlbum(track.getAlbum().getAlbumId());
    }

    /**
     * Opens the author's album list by announcer id and nickname.
     */
    @Override
    public void showAnnouncerAlbums() {//作者卡片
        Track track = getCurrentTrack();
        if (track == null || track.getAnnouncer() == null) {
            return;
        }
        FragmentUtils.showAuthorAlbum(track.getAnnouncer().getAnnouncerId(),
                track.getAnnouncer().getNickname());
    }

    /**
     * Acts only on a known paid album. Not logged in shows the login; already authorized does
     * nothing. A VIP-free album for a non-VIP user opens the pay dialog, and any other case opens
     * the album purchase page by album id.
     */
    @Override
    public void buyAlbum() {
        if (album == null || !album.isPaid()) return;
        if (!userModule.isLogin()) {
            getView().showLogin();
        } else {
            if (album.isAuthorized()) {
                return;
            } else {
                if (album.isVipFree() && !userModule.getLoginInfo().isVip()) {
                    FragmentUtils.showPayDialog();
                } else {
                    FragmentUtils.showPayAlbum(album.getId());
                }
            }
        }
    }

    /**
     * Shows nothing until an album is known from the bundle or a load.
     */
    @Override
    public void showPlayList() {
        if (album != null) {
            getView().showAlbumDetail(album);
        }
    }

    /**
     * The target is stored before seeking so updateProgress holds the displayed position until the
     * player reaches it.
     */
    @Override
    public void seekTo(int progress) {
        seekProgress = progress;
        PlaybackHelper.playTrackAt(progress);
    }

    /**
     * Returns -1 when the current sound is not a Track.
     */
    @Override
    public long getTrackId() {
        Track track = getCurrentTrack();
        if (track == null) {
            return -1;
        }

        return track.getDataId();
    }

    /**
     * Unlike the other lookups, it reads PlayerModule's current playable and converts Radio and
     * Schedule items too. It gives -1 when no track results or the track has no album.
     */
    @Override
    public long getCurrentAlbumId() {
        Track track = toTrack(PlayerModule.getInstance().getCurrentPlayable());
        if (track == null) {
            return -1;
        }

        SubordinatedAlbum album = track.getAlbum();
        if (album == null) {
            return -1;
        }

        return album.getAlbumId();
    }

    /**
     * Maps a Radio or Schedule to a Track through ModelConverter; other types, and null, give
     * null.
     */
    private Track toTrack(PlayableModel playable) {

        if (playable instanceof Track) {
            return (Track) playable;
        } else if (playable instanceof Radio) {
            return ModelConverter.radioToTrack((Radio) playable, false);
        } else if (playable instanceof Schedule) {
            return ModelConverter.scheduleToTrack((Schedule) playable);
        }
        return null;
    }

    @Override
    public boolean isCollected() {
        return collected;
    }

    /**
     * Player and ad event handler. Each override calls super first, then updates this presenter's
     * state, and its getState() value drives the play state shown in updateProgress.
     */
    private PlayStateTracker playerEventListener = new PlayStateTracker() {

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            updateProgress();

        }

        @Override
        public void onBufferProgress(int bp) {
            super.onBufferProgress(bp);
            bufferProgress = bp;
            // Percentages of 95 or more are rounded up to 100, so the buffer bar reads full.
            if (bufferProgress >= 95) {
                bufferProgress = 100;
            }

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            super.onPlayProgress(currPos, duration);

            updateProgress();

        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            super.onSoundSwitch(lastModel, curModel);
            // A new sound starts with an empty buffer and no pending seek, so an old seek target
            // cannot hold back the new track's progress.
            bufferProgress = 0;
            seekProgress = -1;
            updateTrackInfo(getCurrentTrack());
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // The network toast appears only when offline; the result from super is returned
            // either way.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showToastRes(R.string.network_error_tip);
            }
            return super.onError(exception);
        }
    };

}
