/*
 * Drives a compact player bar: it reads the player's current sound on every call and shows its
 * title, play state, progress, seek bar and follow state. Player, ad and connect listeners plus
 * three collect listeners are registered in onLazyCreate and removed in onDestroy, and their
 * callbacks feed refreshPlayBar, updatePlayState and refreshFollowStatus. refreshPlayBar
 * recomputes the shared flags liveStream, purchased and zeroRemain and the time-range fields,
 * which updateProgress then reads on every progress tick. Follow toggling and follow queries
 * branch on the content type (live stream, album track, or radio/schedule). Their asynchronous
 * callbacks compare ids so that a late answer for an earlier sound does not overwrite the view.
 */
package com.ximalaya.ting.android.car.business.module.home.main.playbar;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.live.LiveCollectFragment;
import com.ximalaya.ting.android.car.business.module.home.main.contract.PlayerContract;
import com.ximalaya.ting.android.car.business.module.home.main.model.PlayerRouterImpl;
import com.ximalaya.ting.android.car.business.module.home.purchase.time.PurchaseTimeUtils;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumCollectApi;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumSubscriptionListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.PaymentApi;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.device.TimeFormatter;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayerStateLogger;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.ModelConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the play bar, built on PlayerContract.PlayerPresenter. Its model is the router
 * from createModel, and its view is read with getView, which may be null once the view is
 * detached.
 */
public class PlayBarPresenter extends PlayerContract.PlayerPresenter {
    private static final String TAG = "playbarpresenter";

    /**
     * True while the current sound's kind is "live_flv". It is reset in refreshPlayBar and
     * refreshTitleAndNextButton, and read by updateProgress, isLiveStream, openPlayerScreen and
     * getExtras without being recomputed.
     */
    private boolean liveStream = false;
    /**
     * startTime and endTime hold the range strings set by updateTimeRange. Radios and schedules
     * get them through TimeFormatter, and tracks use their raw start and end strings.
     */
    private String startTime;
    private String endTime;
    /**
     * Holds the value PurchaseTimeUtils.getDurationMillis returns for startTime..endTime. It is
     * the progress maximum in purchased mode and the duration passed for radio and schedule kinds
     * in refreshPlayTime.
     */
    private int remainSeconds;
    /**
     * Set only by updateTimeRange: always true for a Radio, and for a Schedule or Track it is true
     * when the time range is valid. refreshPlayBar resets it to false for each refresh.
     */
    private boolean purchased = false;

    private RadioCollectService radioCollectModule;
    private AlbumCollectApi albumCollectModule;
    private LiveCollectService liveCollectModule;
    private LoginService userModule;

    /**
     * Only looks the services up. Their listeners are attached later in onLazyCreate, so a
     * presenter that never reaches that call registers nothing.
     */
    public PlayBarPresenter() {
        radioCollectModule = ModuleRegistry.get(RadioCollectService.class);
        albumCollectModule = ModuleRegistry.get(AlbumCollectApi.class);
        liveCollectModule = ModuleRegistry.get(LiveCollectService.class);
        userModule = ModuleRegistry.get(LoginService.class);
    }

    @Override
    public PlayerContract.PlayerRouter createModel() {
        return createPlayBarModel();
    }

    /**
     * Each callback is kept in a field because a method reference builds a new object each time it
     * is evaluated. removeListener in onDestroy needs the same instance that addListener received.
     */
    private RadioCollectListener radioCollectCallback = this::refreshPositionState;
    private AlbumSubscriptionListener albumCollectCallback = this::onAlbumCollectChanged;
    private LiveCollectListener liveCollectCallback = this::onRadioCollectChanged;

    /**
     * The position and time arguments are ignored. Any collect change simply triggers a fresh
     * follow-status query.
     */
    private void refreshPositionState(int position, long time) {
        refreshFollowStatus();
    }

    private void onAlbumCollectChanged() {
        refreshFollowStatus();
    }

    private void onRadioCollectChanged() {
        refreshFollowStatus();
    }

    /**
     * Registered as both the player status listener and the ads status listener. Its getState
     * value is what updatePlayState maps onto the view. Each callback returns early when the view
     * is gone, so events arriving after detach do nothing.
     */
    PlayerStateLogger playStatusListener = new PlayerStateLogger() {

        @Override
        public void onStateChanged(int state) {
            if (getView() == null) {
                return;
            }
            updatePlayState();
        }

        @Override
        public void onSoundSwitch(PlayableModel old, PlayableModel cur) {
            super.onSoundSwitch(old, cur);
            if (getView() == null) {
                return;
            }
            // The full refresh rebuilds the flags and titles for the new sound. For a Track, the
            // saved position of the new sound is then applied to the progress bar.
            refreshPlayBar();
            if (cur instanceof Track)
                refreshPlayTime(cur);
        }

        @Override
        public void onBufferingStart() {
            super.onBufferingStart();
            if (getView() == null) {
                return;
            }
            getView().showBuffering();
        }

        @Override
        public void onBufferingStop() {
            super.onBufferingStop();
            if (getView() == null) {
                return;
            }
            updatePlayState();
        }

        @Override
        public void onPlayProgress(int currentPosition, int duration) {
            // No view check is needed here because updateProgress performs its own null check.
            super.onPlayProgress(currentPosition, duration);
            updateProgress(currentPosition, duration);
        }

        @Override
        public boolean onError(XmPlayerException e) {
            // With no view, the error is only passed on to the base listener.
            if (getView() == null)
                return super.onError(e);

            // Error code 615 starts a play-info reload for the current track. The paused UI below
            // is shown regardless.
            if (e.getmWhat() == 615) {
                reloadPlayInfo();
            }

            // After an error the bar shows paused and an empty progress (0 of 0). For a live
            // stream the title becomes the stream tags followed by a fixed ended suffix.
            if (EmptyUtil.isNotEmpty(getView())) {
                getView().showPaused();
                updateProgress(0, 0);
                // toTrack also converts Radio and Schedule sounds, so the "live_flv" kind check
                // works for any playable type.
                Track videoTrack = toTrack(getCurrentModel());
                if (EmptyUtil.isNotEmpty(videoTrack) && "live_flv".equals(videoTrack.getKind())) {
                    getView().setTitle(videoTrack.getTrackTags() +
                            " · " + "直播已结束");
                }
            }
            return super.onError(e);
        }

    };

    /**
     * True when remainSeconds formats to "00:00:00". updateProgress then fills the bar instead of
     * counting down.
     */
    private boolean zeroRemain = false;

    /**
     * Chooses one of three progress modes. A live stream always shows a full bar (100 of 100).
     * Purchased content shows a full bar if nothing remains; otherwise it shows the millis left
     * since startTime against remainSeconds. Anything else shows the raw player position against
     * the duration. In the raw mode, position 65000 ms passes 65 to formatDuration.
     */
    private void updateProgress(int currentPosition, int duration) {
        if (getView() == null) {
            return;
        }
        if (liveStream) {
            getView().setProgress(100,100);
        } else {
            if (purchased) {
                if (zeroRemain) {
                    //已付费，无剩余时长，对时长已转换
                    getView().setProgress(100,100);
                } else {
                    //正常进度、时间更新
                    int durationTime = PurchaseTimeUtils.getRemainingMillis(startTime);
                    // The maximum is the total range and the value is what getRemainingMillis
                    // returns for startTime. The time label shows that value in whole seconds.
                    getView().setProgress(durationTime, remainSeconds);
                    String timeText = StringUtil.formatDuration(durationTime / 1000);
                    getView().setTimeText(timeText);
                }
            } else {
                getView().setProgress(currentPosition, duration);
                getView().setTimeText(StringUtil.formatDuration(currentPosition / 1000));
            }
        }
    }

    /**
     * The current sound may have changed while the screen was hidden, so the bar is rebuilt on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPlayBar();
    }

    /**
     * Runs only for "track" and "paid_track" sounds, because getCurrentPosition returns -1 for
     * other kinds and the guard stops on any value at or below zero. The value sent is the track's
     * data id, not a playback time.
     */
    private void reloadPlayInfo() {
        long currentPosition = getCurrentPosition();
        if (currentPosition <= 0) return;
        PaymentApi.getPlayInfo(currentPosition, new ResultCallback<IOTPlayInfo>() {
            @Override
            public void onSuccess(IOTPlayInfo data) {
                // The track to patch is read when the answer arrives. Null data or a non-Track
                // current sound leaves the playlist untouched.
                if (data == null) return;
                PlayableModel curModel = getCurrentModel();
                Track track = null;
                if (curModel instanceof Track) {
                    track = (Track) curModel;
                }
                if (track == null) return;
                // The fetched play info is merged into the track, the playlist entry is replaced,
                // and the player is paused. Failures are only logged.
                Track fillPlayInfo = IotDataConverter.fillPlayInfo(track, data);
                XmPlayerManager.getInstance(context).updateTrackInPlayList(fillPlayInfo);
                PlaybackHelper.pausePlayer();
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.e(TAG, "onError: " + error.getError());
            }
        });
    }

    /**
     * When the player service connects, the bar is refreshed, but only if a view is attached.
     */
    private XmPlayerManager.IConnectListener connectListener = () -> {
        refreshIfLoaded();
    };

    private void refreshIfLoaded() {
        if (!isViewAttached())
            return;

        refreshPlayBar();
    }

    /**
     * Registration order does not matter, but every listener added here must be removed in
     * onDestroy with the same instance, or the player and collect services keep calling a dead
     * presenter.
     */
    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(playStatusListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener(playStatusListener);
        XmPlayerManager.getInstance(AppContext.getContext()).addConnectListener(connectListener);

        radioCollectModule.addListener(radioCollectCallback);
        albumCollectModule.addListener(albumCollectCallback);
        liveCollectModule.addListener(liveCollectCallback);
    }

    @Override
    public void onDestroy() {
        // These calls mirror onLazyCreate one for one, using the same field instances that were
        // registered.
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(playStatusListener);
        XmPlayerManager.getInstance(AppContext.getContext()).removeAdsStatusListener(playStatusListener);
        XmPlayerManager.getInstance(AppContext.getContext()).removeConnectListener(connectListener);

        radioCollectModule.removeListener(radioCollectCallback);
        albumCollectModule.removeListener(albumCollectCallback);
        liveCollectModule.removeListener(liveCollectCallback);
        super.onDestroy();
    }

    @Override
    public void loadData() {
        // getView is not null-checked here, so this assumes the view is attached when data loading
        // starts.
        getView().showNormalContent();
        refreshPlayBar();
    }

    /**
     * Restores the progress from the position the player saved for this sound's data id. Track
     * kinds convert duration from seconds to millis (300 becomes 300000). Radio and schedule kinds
     * use remainSeconds as the duration, and other kinds such as live streams are skipped.
     */
    private void refreshPlayTime(PlayableModel model) {
        if ("track".equals(model.getKind()) || "paid_track".equals(model.getKind())) {
            int position = XmPlayerManager.getInstance(AppContext.getContext()).getSavedPosition(model.getDataId());
            updateProgress(position, ((Track) model).getDuration() * 1000);
        }

        if ("schedule".equals(model.getKind()) || "radio".equals(model.getKind())) {
            int position = XmPlayerManager.getInstance(AppContext.getContext()).getSavedPosition(model.getDataId());
            updateProgress(position, remainSeconds);
        }
    }

    /**
     * Order matters. The flags are reset first so values from the previous sound cannot leak, then
     * updateTimeRange may set purchased and zeroRemain, and only then are the seek bar, title,
     * follow state and progress derived from them. A null sound shows the empty state and stops
     * there.
     */
    private void refreshPlayBar() {
        if (getView() == null)
            return;

        PlayableModel curModel = getCurrentModel();
        if (null == curModel) {
            getView().showEmpty();
            return;
        }

        purchased = false;
        zeroRemain = false;
        liveStream = false;
        // Only radio and schedule kinds get a time range. For a plain "track" kind, purchased
        // stays false and progress uses player positions.
        if ("schedule".equals(curModel.getKind()) || "radio".equals(curModel.getKind())) {
            updateTimeRange();
        }

        if ("live_flv".equals(curModel.getKind())) {
            liveStream = true;
        }

        // Example: a Radio always counts as purchased, so its seek bar and time label are shown
        // only when its remaining time formats to "00:00:00". Its seek input is still enabled
        // either way, as the next statement shows.
        if (liveStream || (purchased && zeroRemain)) {
            getView().showSeekBar();
            getView().showTimeLabel();
        } else {
            getView().hideSeekBar();
            getView().hideTimeLabel();
        }

        getView().setSeekEnabled(purchased || liveStream);
        refreshTitleAndNextButton();
        refreshFollowStatus();
        refreshPlayTime(curModel);
    }

    @Override
    public void refreshPlayStateLater() {
        // The state is read again 500 ms later on the main thread, which gives the player time to
        // settle after a command.
        MainThread.postDelayed(this::refreshPlayStateDelayed, 500L);
    }

    private void refreshPlayStateDelayed() {
        // The view may have detached during the delay.
        if (getView() == null)
            return;

        updatePlayState();
    }

    /**
     * States 1, 2 and 3 map to playing, paused and buffering. Any other value leaves the view as
     * it was. The caller must make sure the view is attached.
     */
    private void updatePlayState() {
        int state = playStatusListener.getState();
        switch (state) {
            case 1:
                getView().showPlaying();
                break;
            case 2:
                getView().showPaused();
                break;
            case 3:
                getView().showBuffering();
                break;
            default:
                break;
        }
    }

    @Override
    public void reloadOnConfigChange() {
        if (getView() == null) {
            return;
        }
        // The bar is rebuilt after a configuration change, and the play state is re-applied in
        // case the new view starts blank.
        refreshPlayBar();
        updatePlayState();
    }

    public PlayerContract.PlayerRouter createPlayBarModel() {
        // Returns a fresh router on every call.
        return new PlayerRouterImpl();
    }

    /**
     * Reverses the follow state of whatever is playing. A live stream checks its fans-follow
     * status and then requests the opposite. An album track checks whether the album is collected
     * and then uncollects or collects it. A radio or schedule checks the radio collect state. Each
     * path shows a progress dialog first and hides it in every result callback.
     */
    @Override
    public void toggleFollow() {
        PlayableModel track = getCurrentModel();
        if (track == null) return;
        if (track instanceof Track) {
            Track videoTrack = (Track) track;
            if ("live_flv".equals(videoTrack.getKind())) {
                getView().showProgressDialog("请稍后...");
                // Both live requests use the id from liveCollectModule.getUserId.
                getModel().loadLiveFansFollow(liveCollectModule.getUserId(), new SoftDataCallback<IOTLiveFansFollow>() {
                    @Override
                    public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {

                        if (iotLiveFansFollow == null) {
                            getView().hideProgressDialog();
                            ToastUtils.show("获取订阅状态失败");
                            String msg = "PlayBarPresenter,onDataSuccess: no iotlivefans follow";
                            Log.i(TAG, msg);
                            return;
                        }
                        // flag is the requested new state, the inverse of the current following
                        // value. It also chooses which success or failure toast is shown.
                        boolean flag = !iotLiveFansFollow.getFollowing();
                        // The live item is taken from a copy of the list at the saved current
                        // index. The index must be inside the list, or get throws.
                        IOTLive iotLive = new ArrayList<>(LivePlaybackState.getInstance().getLiveList()).get(LivePlaybackState.getInstance().getCurrentIndex());
                        getModel().loadLiveFansFollowByLive(flag, liveCollectModule.getUserId(), iotLive, new SoftDataCallback<IOTLiveFansFollow>() {
                            @Override
                            public void onSuccess(IOTLiveFansFollow data) {
                                if (data == null) {
                                    if (data == null) {
                                        getView().hideProgressDialog();
                                        ToastUtils.show(flag ? "订阅失败" : "取消订阅失败");
                                        String msg = "PlayBarPresenter,onDataSuccess: no iotlivefans follow";
                                        Log.i(TAG, msg);
                                        return;
                                    }
                                    return;
                                }

                                getView().hideProgressDialog();
                                ToastUtils.show(flag ? "订阅成功" : "取消订阅成功");
                                getView().setFollowed(flag);
                                // Subscribers of this event can reload their lists of followed
                                // lives after a change.
                                EventBusHelper.post(new LiveCollectFragment.LiveCollectRefreshEvent());
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                getView().hideProgressDialog();
                                ToastUtils.show(flag ? "订阅失败" : "取消订阅失败");
                                String msg = "PlayBarPresenter,onDataError: " + error.getMessage();
                                Log.i(TAG, msg);
                            }
                        }.attachPresenter(PlayBarPresenter.this).getCallbackRef());
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        getView().hideProgressDialog();
                        ToastUtils.show("获取订阅状态失败");
                        String msg = "PlayBarPresenter,onDataError:" + error.getMessage();
                        Log.i(TAG, msg);
                    }
                }.attachPresenter(PlayBarPresenter.this).getCallbackRef());
                return;
            }
            // This path assumes the track has an album. The album id is captured once and reused
            // by the collect or uncollect call.
            long callbackArg = videoTrack.getAlbum().getAlbumId();
            getView().showProgressDialog("请稍后...");
            getModel().isAlbumCollected(callbackArg, new SoftDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        getModel().uncollectAlbum(callbackArg, new SoftDataCallback<PostResponse>() {
                            @Override
                            public void onSuccess(PostResponse data) {
                                getView().hideProgressDialog();
                                ToastUtils.show("取消订阅成功");
                                getView().setFollowed(false);
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                getView().hideProgressDialog();
                                ToastUtils.show("取消订阅失败");
                                String msg = "PlayBarPresenter,onDataError: " + error.getMessage();
                                Log.i(TAG, msg);
                            }
                        }.attachPresenter(PlayBarPresenter.this).getCallbackRef());
                    } else {
                        getModel().collectAlbum(callbackArg, new SoftDataCallback<PostResponse>() {
                            @Override
                            public void onSuccess(PostResponse iotPostResponse) {
                                getView().hideProgressDialog();
                                ToastUtils.show("订阅成功");
                                getView().setFollowed(true);
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                getView().hideProgressDialog();
                                ToastUtils.show(error == null ? "订阅失败" : error.getMessage());
                                String msg = "PlayBarPresenter,onDataError:" + error.getMessage();
                                Log.i(TAG, msg);
                            }
                        }.attachPresenter(PlayBarPresenter.this).getCallbackRef());
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    getView().hideProgressDialog();
                    String msg = "PlayBarPresenter,onDataError:" + error.getMessage();
                    Log.i(TAG, msg);
                    ToastUtils.show("查询订阅状态失败");
                }
            }.attachPresenter(this).getCallbackRef());
            return;
        }

        // Sounds of any other type are ignored without showing the dialog.
        if (!(track instanceof Radio) && !(track instanceof Schedule)) {
            return;
        }
        final Radio radio;
        if (track instanceof Schedule) {
            radio = convertScheduleToRadio((Schedule) track);
        } else {
            radio = (Radio) track;
        }

        getView().showProgressDialog("请稍后...");
        getModel().isRadioCollected(IotDataConverter.toIotRadio(radio), new SoftDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The dialog closes as soon as the state query returns. The collect or uncollect
                // call takes no callback, so the toast and follow icon change right after the
                // request is issued, not after it completes.
                getView().hideProgressDialog();
                if (aBoolean) {
                    getModel().uncollectRadio(IotDataConverter.toIotRadio(radio));

                    ToastUtils.show("取消订阅成功");
                    getView().setFollowed(false);
                } else {
                    getModel().collectRadio(IotDataConverter.toIotRadio(radio));
                    ToastUtils.show("订阅成功");

                    getView().setFollowed(true);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().hideProgressDialog();
                ToastUtils.show("查询订阅状态失败");
                String msg = "PlayBarPresenter,onDataError: " + error.getMessage();
                Log.i(TAG, msg);
            }
        }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public void refreshTitleAndNextButton() {
        if (getView() == null) {
            return;
        }

        Track track = toTrack(getCurrentModel());
        if (track == null) {
            return;
        }

        String albumTitle = "";
        String trackTitle;
        boolean hasNext = false;
        // The live flag is recomputed here as well, because this method is also called on its own
        // through the contract.
        liveStream = false;

        if ("live_flv".equals(track.getKind())) {
            liveStream = true;
        }

        if (liveStream) {
            trackTitle = track.getTrackTitle();
            albumTitle = track.getTrackTags();
            String title = joinTitle(albumTitle, trackTitle);
            int channel = LivePlaybackState.getInstance().getQuality();
            int current = LivePlaybackState.getInstance().getCurrentIndex();
            current = current + 1;
            int index = LivePlaybackState.getInstance().getSavedIndex();
            int incrIndex = index + 1;
            // oldLives is the list held by LivePlaybackState itself. A successful page is appended
            // to it in place and saved back, together with the advanced page index.
            List<IOTLive> oldLives = LivePlaybackState.getInstance().getLiveList();
            // When a fetch starts, hasNext stays false for the immediate update below. The
            // callback may later switch it to true once more lives arrive.
            if (current >= oldLives.size()) {
                if (channel != -1) {
                    getModel().loadLiveHomePage(channel, incrIndex, 10, new SoftDataCallback<IOTLiveHomePage>() {
                        @Override
                        public void onSuccess(IOTLiveHomePage iotLiveHomePage) {
                            if (EmptyUtil.isNotEmpty(iotLiveHomePage)) {
                                List<IOTLive> iotLives = iotLiveHomePage.getIOTLives();
                                oldLives.addAll(iotLives);
                                LivePlaybackState.getInstance().setLiveList(oldLives);
                                LivePlaybackState.getInstance().setSavedIndex(incrIndex);
                                updatePlayState();
                                getView().setTitle(title);
                                getView().setHasNext(true);
                            }
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            updatePlayState();
                            getView().setTitle(title);
                            getView().setHasNext(false);
                        }
                    }.attachPresenter(PlayBarPresenter.this).getCallbackRef());
                }
            } else {
                hasNext = true;
            }
        } else {
            // The album title is shown only for sortable playlists with an album. Radio or
            // schedule playback uses the radio name, treating null as empty. Otherwise the title
            // is just the track title.
            final SubordinatedAlbum album = track.getAlbum();
            if (PlaybackHelper.isSortablePlaylist() && album != null) {
                albumTitle = album.getAlbumTitle();
            } else if (PlaybackHelper.isScheduleOrRadioPlaying()) {
                albumTitle = track.getRadioName() == null ? "" : track.getRadioName();
            }
            trackTitle = track.getTrackTitle();
            hasNext = PlaybackHelper.hasNextTrack();
        }

        String title = joinTitle(albumTitle, trackTitle);

        updatePlayState();
        getView().setTitle(title);
        getView().setHasNext(hasNext);
    }

    private String joinTitle(String albumTitle, String trackTitle) {
        // Skips the separator when either part is empty. For example, ("News", "Ep 1") gives "News
        // · Ep 1", ("", "Ep 1") gives "Ep 1", and two empty parts give "".
        boolean albumEmpty = TextUtils.isEmpty(albumTitle);
        boolean trackEmpty = TextUtils.isEmpty(trackTitle);
        if (albumEmpty && trackEmpty) {
            return "";
        } else if (albumEmpty) {
            return trackTitle;
        } else if (trackEmpty) {
            return albumTitle;
        } else {
            return albumTitle + " · " + trackTitle;
        }
    }

    /**
     * 更新付费时间范围
     */
    private void updateTimeRange() {
        // If the current sound is not a Radio, Schedule or Track, startTime and endTime keep their
        // earlier values, and the derived fields below are computed from those.
        PlayableModel playableModel = getCurrentModel();
        if (playableModel instanceof Radio) {
            Radio radio = (Radio) playableModel;
            startTime = TimeFormatter.formatRadioTime(radio.getStartTime());
            endTime = TimeFormatter.formatRadioTime(radio.getEndTime());
            purchased = true;
        } else if (playableModel instanceof Schedule) {
            Schedule schedule = (Schedule) playableModel;
            startTime = TimeFormatter.formatScheduleTime(schedule.getStartTime());
            endTime = TimeFormatter.formatScheduleTime(schedule.getEndTime());
            purchased = PurchaseTimeUtils.isRangeValid(startTime, endTime);
        } else if (playableModel instanceof Track) {
            Track track = (Track) playableModel;
            startTime = track.getStartTime();
            endTime = track.getEndTime();
            purchased = PurchaseTimeUtils.isRangeValid(startTime, endTime);
        }

        // zeroRemain depends on the formatted text, not on a numeric comparison. Any remaining
        // time that formats to "00:00:00" counts as none.
        remainSeconds = PurchaseTimeUtils.getDurationMillis(startTime, endTime);
        zeroRemain = TextUtils.equals(PurchaseTimeUtils.formatDuration(remainSeconds), "00:00:00");
    }

    /**
     * 根据当前播放内容刷新订阅状态
     */
    private void refreshFollowStatus() {
        // A logged-out user always sees "not followed", and no request is made. The three query
        // paths below each discard an answer that belongs to an earlier sound before touching the
        // view.
        if (getView() == null) {
            return;
        }

        if (!userModule.isLogin()) {
            getView().setFollowed(false);
            return;
        }

        PlayableModel model = getCurrentModel();

        if (model instanceof Track) {

            if ("live_flv".equals(model.getKind())) {
                // The live position is captured so that a reply can be dropped if the live
                // position changed while the request was running. Live errors leave the icon as it
                // was.
                final long callbackArg = LivePlaybackState.getInstance().getCurrentPosition();
                getModel().loadLiveFansFollow(LivePlaybackState.getInstance().getCurrentPosition(), new SoftDataCallback<IOTLiveFansFollow>() {
                    @Override
                    public void onSuccess(IOTLiveFansFollow iotLiveFansFollow) {
                        if (callbackArg != LivePlaybackState.getInstance().getCurrentPosition()) {
                            return;
                        }
                        if (iotLiveFansFollow == null) {
                            getView().setFollowed(false);
                        } else {
                            boolean followed = iotLiveFansFollow.getFollowing();
                            getView().setFollowed(followed);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                    }
                }.attachPresenter(PlayBarPresenter.this).getCallbackRef());
                return;
            }

            // This path assumes the track has an album. The reply is applied only if the current
            // sound is still a Track of the same album, and an error shows "not followed".
            final SubordinatedAlbum album = ((Track) model).getAlbum();
            final long callbackArg = album.getAlbumId();
            getModel().isAlbumCollected(album.getAlbumId(), new SoftDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean subscribed) {
                    PlayableModel curModel = getCurrentModel();
                    if (curModel instanceof Track) {
                        long curAlbumId = ((Track) curModel).getAlbum().getAlbumId();
                        if (callbackArg != curAlbumId) {
                            return;
                        }
                        getView().setFollowed(subscribed);
                    }
                }

                @Override
                public void onError(ErrorResponse ex) {
                    getView().setFollowed(false);
                }
            }.attachPresenter(PlayBarPresenter.this).getCallbackRef());
            return;
        }

        if (!(model instanceof Radio) && !(model instanceof Schedule)) {
            return;
        }
        final Radio radio;
        if (model instanceof Schedule) {
            radio = convertScheduleToRadio((Schedule) model);
        } else {
            radio = (Radio) model;
        }

        getModel().isRadioCollected(IotDataConverter.toIotRadio(radio), new SoftDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean subscribed) {
                PlayableModel curModel = getCurrentModel();
                // 播放内容已切换为非电台时忽略旧结果
                if (!(curModel instanceof Radio) && !(curModel instanceof Schedule)) {
                    return;
                }
                Radio cur;
                if (curModel instanceof Schedule) {
                    cur = convertScheduleToRadio((Schedule) curModel);
                } else {
                    cur = (Radio) curModel;
                }
                // Schedules are converted so that their data id becomes the radio id. The follow
                // state is therefore matched per radio, and two schedules of one radio share it.
                if (cur.getDataId() != radio.getDataId()) {
                    return;
                }

                getView().setFollowed(subscribed);
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().setFollowed(false);
            }
        }.attachPresenter(this).getCallbackRef());
    }

    /**
     * Builds a minimal Radio. Its data id is the schedule's radio id, it carries the radio name,
     * and the schedule's own data id goes into scheduleID. A null schedule gives null.
     */
    private static Radio convertScheduleToRadio(Schedule schedule) {
        if (schedule == null) {
            return null;
        }

        Radio radio = new Radio();
        radio.setDataId(schedule.getRadioId());
        radio.setRadioName(schedule.getRadioName());
        radio.setScheduleID(schedule.getDataId());

        return radio;
    }

    @Override
    public boolean isPlaying() {
        return PlayerModule.getInstance().isPlaying();
    }

    @Override
    public void togglePlayPause() {
        if (isPlaying()) {
            XmPlayerManager.getInstance(AppContext.getContext()).pause();
        } else {
            XmPlayerManager.getInstance(AppContext.getContext()).play();
        }
    }

    @Override
    public boolean isLiveStream() {
        return liveStream;
    }

    @Override
    public void openPlayerScreen() {
        PlayableModel model = getCurrentModel();
        if (model == null) {
            return;
        }

        String kind = model.getKind();

        if (liveStream)
            FragmentUtils.playLiveList(null, -1, -1, -1, false);
        else if ("paid_track".equals(kind) || "track".equals(kind)) {
            //跳至声音播放界面
            FragmentUtils.showPlayTrack();
        } else if (kind.equals("radio") || kind.equals("schedule")) {
            FragmentUtils.showPlayRadioFragment();
        }
    }

    @Override
    public boolean hasNext() {
        PlayableModel model = getCurrentModel();
        return model != null && ("track".equalsIgnoreCase(model.getKind())
                || "paid_track".equalsIgnoreCase(model.getKind()));
    }

    @Override
    public long getCurrentPosition() {
        PlayableModel model = getCurrentModel();
        if (!hasNext()) {
            return -1;
        }

        if (model == null) {
            return -1;
        }

        return model.getDataId();
    }

    /**
     * Reads the album of the current sound after toTrack conversion. It returns -1 when there is
     * no convertible sound or the album is null.
     */
    public long getAlbumId2() {
        Track track = toTrack(getCurrentModel());
        if (track == null) {
            return -1;
        }
        SubordinatedAlbum album = track.getAlbum();
        if (album == null) {
            return -1;
        }
        return album.getAlbumId();
    }

    @Override
    public Map<String, String> getExtras() {
        // The extras keys depend on the kind: live ids come from LivePlaybackState, track ids from
        // the album and the data id, and radio ids from getRadioId and getScheduleId.
        Map<String, String> result = new HashMap<>(4);
        // liveStream is the value last set by a refresh, not a new check, so the branch follows
        // the most recent refreshPlayBar or title update. Example: a "track" with album 10 and
        // data id 20 gives album_id "10" and track_id "20".
        if (liveStream) {
            result.put("live_id", String.valueOf(LivePlaybackState.getInstance().getTotalDuration()));
            result.put("announcer_id", String.valueOf(LivePlaybackState.getInstance().getCurrentPosition()));
        } else if (hasNext()) {
            result.put("album_id", String.valueOf(getAlbumId2()));
            result.put("track_id", String.valueOf(getCurrentPosition()));
        } else {
            result.put("radio_id", String.valueOf(getRadioId()));
            result.put("schedule_id", String.valueOf(getScheduleId()));
        }
        return result;
    }

    @Override
    public long getRadioId() {
        PlayableModel model = getCurrentModel();
        if (model != null) {
            if (model instanceof Radio) {
                if ("radio".equalsIgnoreCase(model.getKind())) {
                    return model.getDataId();
                }
                if ("schedule".equalsIgnoreCase(model.getKind())) {
                    return model.getDataId();
                }
            } else if (model instanceof Schedule) {
                if ("schedule".equalsIgnoreCase(model.getKind())) {
                    return ((Schedule) model).getRadioId();
                }
                if ("radio".equalsIgnoreCase(model.getKind())) {
                    return ((Schedule) model).getRadioId();
                }
            } else if (model instanceof Track) {
                if ("schedule".equalsIgnoreCase(model.getKind())) {
                    return ((Track) model).getRadioId();
                }
                if ("radio".equalsIgnoreCase(model.getKind())) {
                    return model.getDataId();
                }
            }
        }
        return -1L;
    }

    @Override
    public long getScheduleId() {
        PlayableModel model = getCurrentModel();
        if (model != null) {
            if (model instanceof Radio) {
                if ("radio".equalsIgnoreCase(model.getKind())) {
                    return ((Radio) model).getScheduleID();
                }
                if ("schedule".equalsIgnoreCase(model.getKind())) {
                    return ((Radio) model).getScheduleID();
                }
            } else if (model instanceof Schedule) {
                if ("radio".equalsIgnoreCase(model.getKind())) {
                    return model.getDataId();
                }
                if ("schedule".equalsIgnoreCase(model.getKind())) {
                    return model.getDataId();
                }
            }
        }
        return -1L;
    }

    private Track toTrack(PlayableModel model) {
        // Lets Track-based code handle radios and schedules through ModelConverter. Other types
        // give null, which callers treat as nothing playing.
        if (model instanceof Track) {
            return (Track) model;
        } else if (model instanceof Radio) {
            return ModelConverter.radioToTrack((Radio) model, false);
        } else if (model instanceof Schedule) {
            return ModelConverter.scheduleToTrack((Schedule) model);
        } else {
            return null;
        }
    }

    @Override
    public PlayableModel getCurrentModel() {
        // Nothing is cached, so every caller sees the player's sound at the moment of the call.
        return XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
    }
}
