/*
 * Presents the radio program now playing. It reads the current Radio or Schedule from
 * PlayerModule, works out the program window, duration and progress, and pushes names, cover,
 * timeline, button states and subscription status to the view. A PlayStateTracker built in the
 * instance initializer feeds play state, progress, buffering, sound switches and errors back into
 * refreshUi and syncPlayState. A RadioCollectListener re-reads the subscription whenever
 * collections change. Seeks, skips and pause or play go to XmPlayerManager or PlaybackHelper, and
 * seekTo records seekTargetMs and lastSeekMs, which the progress and error callbacks read.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.purchase.time.PurchaseTimeUtils;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayControlContract;
import com.ximalaya.ting.android.car.business.module.play.request.PlayRequestHub;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.device.TimeFormatter;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.car.tools.CoverUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.ModelConverter;

public class RadioPlayPresenter extends PlayControlContract.PlayControlPresenter {
    /**
     * Program length in ms, computed from the start and end times in refreshUi. It is the
     * denominator for progress, buffering and the 90% seek test in onError.
     */
    private int durationMs;
    private int progressMs;
    private int bufferProgress;
    private String startTimeText;
    private String endTimeText;
    /**
     * Last state that syncPlayState applied to the view. The value -1 forces the next call to
     * apply whatever the tracker reports.
     */
    private int lastPlayState = -1;
    /**
     * Set from PurchaseTimeUtils.isRangeValid in refreshUi. While it is true, progress comes from
     * the start time instead of the player position, and fast forward and rewind are disabled.
     */
    private boolean isUnscheduled = true;
    private boolean subscribed = false;
    /**
     * True when the duration formats as 00:00:00. Progress updates are then ignored and the
     * timeline is hidden.
     */
    private boolean isZeroDuration = false;
    private RadioCollectService radioCollectManager;
    private LoginService userManager;
    private XmPlayerManager playerManager;
    private RadioCollectListener radioCollectListener;

    {
        radioCollectManager = ModuleRegistry.get(RadioCollectService.class);
        userManager = ModuleRegistry.get(LoginService.class);
        playerManager = XmPlayerManager.getInstance(AppContext.getContext());
        radioCollectListener = (type, containerId) -> onTimeChanged(type, containerId);
        // The instance initializer runs before the constructor, in textual order with the field
        // initializers. playStateListener is declared further down without an initializer, so the
        // tracker assigned here is kept.
        playStateListener = new PlayStateTracker() {
            @Override
            public void onStateChanged(int state) {
                syncPlayState();
            }

            @Override
            public void onSoundSwitch(PlayableModel lastModel, PlayableModel model) {
                super.onSoundSwitch(lastModel, model);
                // A new sound starts from zero with no pending seek. progressMs of 0 also makes
                // refreshUi take the start offset from PlayStateModule.
                progressMs = 0;
                bufferProgress = 0;
                seekTargetMs = -1;
                lastSeekMs = -1;
                refreshUi();
            }

            @Override
            public void onBufferProgress(int progress) {
                super.onBufferProgress(progress);
                bufferProgress = progress;
                if (getView() == null) {
                    return;
                }
                getView().setBufferProgress(durationMs, bufferProgress);
            }

            @Override
            public void onPlayProgress(int currPos, int duration) {
                super.onPlayProgress(currPos, duration);
                if (getView() == null) {
                    return;
                }
                if (isZeroDuration) {
                    return;
                }
                if (isUnscheduled) {
                    // Ignores currPos; the value is derived from startTimeText through
                    // PurchaseTimeUtils.getRemainingMillis.
                    progressMs = PurchaseTimeUtils.getRemainingMillis(startTimeText);
                    getView().setProgress(durationMs, progressMs);
                    getView().setCurrentTime(PurchaseTimeUtils.formatDuration(progressMs));
                } else if (seekTargetMs == -1) {
                    progressMs = currPos;
                    getView().setProgress(durationMs, progressMs);
                    getView().setCurrentTime(PurchaseTimeUtils.formatDuration(progressMs));
                } else if (Math.abs(seekTargetMs - currPos) <= 5000) {
                    // the player has caught up with the requested seek position
                    progressMs = currPos;
                    // Example: after seekTo(600000), a report of 30000 changes nothing, while
                    // 598000 is within 5000 ms, so it is shown and clears the target. Positions
                    // from before the seek are therefore never painted.
                    getView().setProgress(durationMs, progressMs);
                    getView().setCurrentTime(PurchaseTimeUtils.formatDuration(progressMs));
                    seekTargetMs = -1;
                }
            }

            @Override
            public boolean onError(XmPlayerException ex) {
                // A null exception goes straight to the base class.
                if (ex == null) {
                    return super.onError(ex);
                }
                if (ex.getmWhat() == 711 && ex.getmExtra() == -1009) {
                    // A seek past 90% of the program that hits this error calls playerManager.playNext();
                    // otherwise the user is told there is no data to seek into. For example, a
                    // 3,600,000 ms program with lastSeekMs 3,300,000 gives about 0.92.
                    if (durationMs != 0 && (float)lastSeekMs / durationMs > 0.9) {
                        playerManager.playNext();
                    } else {
                        ToastUtils.show("没有数据，不能拖动哦");
                    }
                    return super.onError(ex);
                }
                // Other errors only add a toast when the network is down. Every path returns the
                // base class's result.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showRes(R.string.network_error_tip);
                }
                return super.onError(ex);
            }
        };
    }

    /**
     * Any collection change re-reads the subscription; type and containerId are not used.
     */
    private void onTimeChanged(int type, long containerId) {
        refreshSubscription();
    }

    @Override
    public PlayControlContract.PlayControlModel createModel() {
        return newModel();
    }

    private PlayStateTracker playStateListener;

    /**
     * Builds a minimal Radio from a Schedule: the radio id becomes dataId and the schedule's own
     * dataId becomes scheduleID. A null schedule gives null.
     */
    private Radio toRadio(Schedule schedule) {
        if (schedule == null) {
            return null;
        }
        Radio radio = new Radio();
        radio.setDataId(schedule.getRadioId());
        radio.setRadioName(schedule.getRadioName());
        radio.setScheduleID(schedule.getDataId());
        return radio;
    }

    public PlayControlContract.PlayControlModel newModel() {
        return new PlayRequestHub();
    }

    @Override
    public void loadData() {
        // Resetting lastPlayState makes the syncPlayState at the end of refreshUi repaint the play
        // button even when the state has not changed.
        lastPlayState = -1;
        refreshUi();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(playStateListener);
        // The same tracker also receives ad status events.
        XmPlayerManager.getInstance(AppContext.getContext()).addAdsStatusListener(playStateListener);
        radioCollectManager.addListener(radioCollectListener);
    }

    @Override
    public void onDestroy() {
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(playStateListener);
        XmPlayerManager.getInstance(AppContext.getContext()).removeAdsStatusListener(playStateListener);
        radioCollectManager.removeListener(radioCollectListener);
        super.onDestroy();
    }

    private void refreshUi() {
        if (getView() == null) {
            return;
        }
        // Only Radio and Schedule are shown. With nothing playing, or with any other type, the
        // view keeps its old content.
        PlayableModel currentPlayable = PlayerModule.getInstance().getCurrentPlayable();
        if (currentPlayable == null) {
            return;
        }
        this.startTimeText = "";
        this.endTimeText = "";
        String radioName;
        String programName;
        if (currentPlayable instanceof Radio) {
            Radio radio = (Radio) currentPlayable;
            radioName = radio.getRadioName();
            programName = radio.getProgramName();
            // Radio times are formatted with formatTimeOfDay and Schedule times with formatTime.
            // Both text pairs feed getDurationMillis below.
            this.startTimeText = TimeFormatter.formatTimeOfDay(radio.getStartTime());
            this.endTimeText = TimeFormatter.formatTimeOfDay(radio.getEndTime());
            this.isUnscheduled = PurchaseTimeUtils.isRangeValid(this.startTimeText, this.endTimeText);
        } else if (currentPlayable instanceof Schedule) {
            Schedule schedule = (Schedule) currentPlayable;
            radioName = schedule.getRadioName();
            programName = schedule.getRelatedProgram() == null ? null : schedule.getRelatedProgram().getProgramName();
            this.startTimeText = TimeFormatter.formatTime(schedule.getStartTime());
            this.endTimeText = TimeFormatter.formatTime(schedule.getEndTime());
            // For a Schedule, the raw times rather than the formatted texts go to isRangeValid.
            this.isUnscheduled = PurchaseTimeUtils.isRangeValid(schedule.getStartTime(), schedule.getEndTime());
        } else {
            return;
        }
        getView().setCoverUrl(CoverUtils.getCoverUrl(currentPlayable));
        if (!TextUtils.isEmpty(radioName)) {
            getView().setRadioName(radioName);
        }
        // A missing program name shows a placeholder and also disables fast forward and rewind
        // below.
        if (TextUtils.isEmpty(programName)) {
            getView().setProgramName("暂无节目单");
        } else {
            getView().setProgramName(programName);
        }
        this.getView().setUnscheduled(this.isUnscheduled);
        this.refreshSubscription();
        // Previous is enabled only when the player's current index is above 0 and its play list is
        // not empty; for example, index 0 disables it.
        int duration = this.playerManager.getCurrentIndex();
        int currentPosition = this.playerManager.getPlayListSize();
        boolean progressEnabled = duration > 0 && currentPosition > 0;
        boolean nextTrack = PlaybackHelper.hasNextTrack();
        getView().setPreviousEnabled(progressEnabled);
        this.getView().setNextEnabled(nextTrack);
        this.getView().setFastForwardEnabled(!isUnscheduled && !TextUtils.isEmpty(programName));
        this.getView().setRewindEnabled(!isUnscheduled && !TextUtils.isEmpty(programName));
        // Recomputed on every refresh from the texts set above, so a sound switch picks up the new
        // program window.
        this.durationMs = PurchaseTimeUtils.getDurationMillis(this.startTimeText, this.endTimeText);
        // Only a progress of 0, as left by a sound switch or never set, takes the start offset
        // from PlayStateModule.
        if (this.progressMs == 0) {
            this.progressMs = PlayStateModule.getInstance().getStartOffset();
        }
        getView().setCurrentTime(PurchaseTimeUtils.formatDuration(this.progressMs));
        String prefix = PurchaseTimeUtils.formatDuration(durationMs);
        this.getView().setDurationText(PurchaseTimeUtils.formatDuration(durationMs));
        // Compared on the formatted text, so any duration that formats as 00:00:00 counts as zero.
        this.isZeroDuration = TextUtils.equals(prefix, "00:00:00");
        if (this.isZeroDuration) {
            getView().hideTimeline();
            getView().hideProgressThumb();
        } else {
            getView().showTimeline();
            getView().showProgressThumb();
        }
        if (this.isZeroDuration) {
            // A zero duration draws a full bar (100 of 100) with the thumb hidden.
            this.getView().setProgress(100, 100);
        } else {
            this.getView().setProgress(durationMs, progressMs);
        }
        getView().setBufferProgress(durationMs, bufferProgress);
        syncPlayState();
    }

    private void refreshSubscription() {
        // A logged-out user is shown as not subscribed, and no request is made.
        if (!userManager.isLogin()) {
            if (getView() != null) {
                subscribed = false;
                getView().setSubscribed(subscribed);
            }
            return;
        }
        PlayControlContract.PlayControlModel model = (PlayControlContract.PlayControlModel) this.getModel();
        model.isRadioCollected(IotDataConverter.toIotRadio(currentRadio()), new SoftDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Replies are dropped once the view is gone or cannot update. A null reply or an
                // error counts as not subscribed.
                if (getView() == null || !getView().canUpdateUi()) {
                    return;
                }
                if (data != null) {
                    subscribed = data;
                    getView().setSubscribed(subscribed);
                } else {
                    subscribed = false;
                    getView().setSubscribed(subscribed);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null || !getView().canUpdateUi()) {
                    return;
                }
                subscribed = false;
                getView().setSubscribed(subscribed);
            }
        }.attachPresenter(this).getCallbackRef());
    }

    private void syncPlayState() {
        if (getView() == null) {
            return;
        }
        // Skips a repeated state, so the view is only touched on a change.
        if (lastPlayState == playStateListener.getState()) {
            return;
        }
        lastPlayState = playStateListener.getState();
        // 1 shows playing, 2 paused and 3 buffering. Any other value is recorded in lastPlayState
        // but leaves the view as it is.
        switch (lastPlayState) {
            case 1:
                getView().showPlaying();
                break;
            case 2:
                getView().showPaused();
                break;
            case 3:
                getView().showBuffering();
                break;
        }
    }

    @Override
    public void rewind() {
        // Example: at 10,000 ms this gives -5,000, which is clamped to 0 with a toast before
        // seeking.
        int rewindTime = playerManager.getCurrentPosition() - 15000;
        if (rewindTime <= 0) {
            rewindTime = 0;
            ToastUtils.show("已经是最开始");
        }
        PlaybackHelper.playTrackAt(rewindTime);
    }

    @Override
    public void fastForward() {
        // Seeks 15,000 ms ahead of the player's current position.
        PlaybackHelper.playTrackAt(playerManager.getCurrentPosition() + 15000);
    }

    @Override
    public void toggleSubscription() {
        // Login is required before any request is made.
        if (!ModuleRegistry.get(LoginService.class).isLogin()) {
            getView().showLoginRequired();
            return;
        }
        Radio radio = currentRadio();
        if (radio == null) {
            ToastUtils.show("订阅失败");
            return;
        }
        PlayControlContract.PlayControlModel model = (PlayControlContract.PlayControlModel) this.getModel();
        // Reads the server's state first and then sends the opposite, so the toggle follows the
        // server rather than the cached subscribed flag.
        model.isRadioCollected(IotDataConverter.toIotRadio(radio), new SoftDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    getModel().uncollectRadio(IotDataConverter.toIotRadio(radio));
                    ToastUtils.show("取消订阅成功");
                } else {
                    getModel().collectRadio(IotDataConverter.toIotRadio(radio));
                    ToastUtils.show("订阅成功");
                }
                // Set right after collectRadio or uncollectRadio is called; their result is not
                // read here.
                subscribed = !data;
                getView().setSubscribed(subscribed);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtils.show("订阅失败");
            }
        }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public void togglePlay() {
        // State 1 means playing, so the player pauses; any other state resumes it.
        if (playStateListener.getState() == 1) {
            playerManager.pause();
        } else {
            playerManager.play();
        }
    }

    @Override
    public void playPrevious() {
        playerManager.playPrevious();
    }

    @Override
    public void playNext() {
        playerManager.playNext();
    }

    /**
     * Resolves the current playable to a Radio. A Radio is returned as is, a Schedule goes through
     * toRadio and a Track through ModelConverter.trackToRadio. Anything else, including nothing
     * playing, gives null.
     */
    private Radio currentRadio() {
        PlayableModel currentPlayable = PlayerModule.getInstance().getCurrentPlayable();
        if (currentPlayable instanceof Radio) {
            return (Radio)currentPlayable;
        } else if (currentPlayable instanceof Schedule) {
            return toRadio((Schedule)currentPlayable);
        } else if (currentPlayable instanceof Track) {
          return ModelConverter.trackToRadio((Track)currentPlayable);
        } else {
            return null;
        }
    }

    @Override
    public long getScheduleId() {
        Radio current = currentRadio();
        if (current == null) {
            return -1;
        }
        // Returns -1 when there is no radio.
        return current.getScheduleID();
    }

    @Override
    public long getRadioId() {
        Radio current = currentRadio();
        if (current == null) {
            return -1;
        }
        // Returns -1 when there is no radio.
        return current.getDataId();
    }

    @Override
    public boolean isPlaying() {
        return PlayerModule.getInstance().isPlaying();
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Position of a seek that onPlayProgress has not yet confirmed, or -1 when there is none.
     * lastSeekMs keeps the last seek until the next sound switch, for the 90% test in onError.
     */
    private int seekTargetMs = -1;
    private int lastSeekMs = -1;

    @Override
    public void seekTo(int whereMs) {
        seekTargetMs = whereMs;
        lastSeekMs = whereMs;
        // Both markers are set before the seek starts, so progress reports that arrive in between
        // are already filtered.
        PlaybackHelper.playTrackAt(whereMs);
    }

    @Override
    public void refreshPlayState() {
        syncPlayState();
    }

    private Track currentTrack() {
        // Reads the player's current sound directly, unlike currentRadio, which asks PlayerModule.
        // Only a Track counts.
        PlayableModel playableModel = playerManager.getCurrSound();
        if (playableModel == null) {
            return null;
        } else if (playableModel instanceof Track) {
            return (Track)playableModel;
        } else {
            return null;
        }
    }

    @Override
    public long getTrackId() {
        Track track = currentTrack();
        if (track == null) {
            // Returns -1 when the current sound is not a Track.
            return -1;
        }
        return track.getDataId();
    }
}
