/*
 * A singleton watches the player while attached and keeps playback-related state up to date. Its
 * PlayStateTracker subclass is registered for both player and ad events. On each sound switch it
 * records whether the new sound is a radio or schedule, its start time, and whether now falls
 * inside its time window. A start offset is then refreshed on every progress tick. A 612 error
 * with the listed causes starts the purchase guide, and a sound switch closes any open purchase
 * dialogs. When the last sound of a list finishes, "one-key" playback continues with an album,
 * category or recommend batch, chosen from the player's params. The remaining static and instance
 * queries compare the player's params and current sound with given ids.
 */
package com.ximalaya.ting.android.car.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.category.request.CategoryOneKeyRequester;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayDialogFragment;
import com.ximalaya.ting.android.car.business.module.home.purchase.time.PurchaseTimeUtils;
import com.ximalaya.ting.android.car.business.module.home.recommend.model.RecommendRepository;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle4;
import com.ximalaya.ting.android.car.carbusiness.event.purchase.PurchaseEvent;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.device.TimeFormatter;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;
import java.util.Map;

public class PlayStateModule extends BaseModule {

    private static final LazySingleton<PlayStateModule> instanceHolder = new LazySingleton<PlayStateModule>() {
        @Override
        protected PlayStateModule createInstance() {
            return new PlayStateModule();
        }
    };
    /**
     * Both repositories are used only by the completion handler to fetch the next batch of tracks.
     */
    private CategoryOneKeyRequester categoryRepo = new CategoryOneKeyRequester();
    private RecommendRepository recommendRepo = new RecommendRepository();
    /**
     * Set on play start and on each sound switch from PlaybackHelper.isSortablePlaylist; read when
     * a sound completes to choose album continuation.
     */
    private boolean oneKeyActive = false;

    /**
     * These four fields are written only by updateLiveState and updateStartOffset, and startOffset
     * is read through getStartOffset.
     */
    private boolean isLiveProgram;
    private String startTime;
    private boolean inTimeWindow;
    private int startOffset;

    private PlayStateModule() {
    }

    private void updateLiveState(PlayableModel model) {
        // The offset is cleared first, so a sound that is not live or is outside its window
        // reports 0 until progress updates change it.
        startOffset = 0;
        PlayableModel playableModel = model;
        // A null sound clears every live field.
        if (null == playableModel) {
            isLiveProgram = false;
            inTimeWindow = false;
            startTime = "";
            return;
        }

        // Only kinds "schedule" and "radio" count as live; the model's class then decides how the
        // start and end times are read.
        if (TextUtils.equals(playableModel.getKind(), "schedule")
                || TextUtils.equals(playableModel.getKind(), "radio")) {
            isLiveProgram = true;
            if (playableModel instanceof Radio) {
                Radio radioModel = (Radio) model;
                // Radio times are formatted with formatClock before the range check, while
                // Schedule and Track pass their raw times to isRangeValid. Only the start time is
                // kept.
                String endTime = TimeFormatter.formatClock(radioModel.getEndTime());
                startTime = TimeFormatter.formatClock(radioModel.getStartTime());
                inTimeWindow = PurchaseTimeUtils.isRangeValid(startTime, endTime);
            } else if (playableModel instanceof Schedule) {
                Schedule radioModel = (Schedule) model;
                startTime = TimeFormatter.formatDate(radioModel.getStartTime());
                inTimeWindow = PurchaseTimeUtils.isRangeValid(radioModel.getStartTime(), radioModel.getEndTime());

            } else if (playableModel instanceof Track) {
                Track radioModel = (Track) model;
                startTime = radioModel.getStartTime();
                inTimeWindow = PurchaseTimeUtils.isRangeValid(radioModel.getStartTime(), radioModel.getEndTime());
            } else {
                startTime = "";
                inTimeWindow = false;
            }
            // An offset is only computed inside the window, from getRemainingMillis on the kept
            // start time.
            if (inTimeWindow) {
                // 时间窗口内才计算offset
                startOffset = PurchaseTimeUtils.getRemainingMillis(startTime);
            }
        } else {
            isLiveProgram = false;
            inTimeWindow = false;
            startTime = "";
            return;
        }
    }

    private void updateStartOffset(int progress, int total) {

        // Sounds that are not live keep the offset from the last switch, normally 0.
        if (!isLiveProgram) {
            return;
        }
        // Inside the window the offset is recomputed from the start time on every tick. Outside
        // it, the offset follows playback progress; total is not used.
        if (inTimeWindow) {
            startOffset = PurchaseTimeUtils.getRemainingMillis(startTime);
        } else {
            startOffset = progress;
        }

    }

    public int getStartOffset() {
        return startOffset;
    }

    public static PlayStateModule getInstance() {
        return instanceHolder.get();
    }

    /**
     * Every override calls the base tracker first, so its state is current before this module
     * reacts.
     */
    private PlayStateTracker playerListener = new PlayStateTracker() {

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            // When the tracker reports state 1, any running purchase guide is reset.
            if (state == 1) {
                GuidePurchaseUtil.reset();
            }
        }

        @Override
        public void onPlayStart() {
            super.onPlayStart();
            // The current playlist's type is captured each time playback starts.
            oneKeyActive = PlaybackHelper.isSortablePlaylist();
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // With no exception or no current model, false is returned without calling the base
            // handler.
            if (EmptyUtil.isEmpty2(exception)) return false;
            if (EmptyUtil.isEmpty2(PlayerModule.getInstance().getCurrentModel())) return false;
            // 购买弹窗: the server's code, or none when the player found the track not bought itself (the guide asks the server)
            if (exception.getmWhat() == 612 && (exception.getmCause() == null || EmptyUtil.isNotEmpty(exception
                    .getmCause()) && (
                    TextUtils.equals(exception.getmCause(), "01010000001")
                            || TextUtils.equals(exception.getmCause(), "01010000002") ||
                            TextUtils.equals(exception.getmCause(), "01010000003") ||
                            TextUtils.equals(exception.getmCause(), "01010000004")))) {
                // Reached only when the error code is 612 and the cause is null or one of the four
                // listed codes. The album id is -1 when the playlist is not sortable.
                EventBusHelper.post(new PurchaseEvent(1));
                GuidePurchaseUtil.start(getCurrentAlbumId(), getCurrentTrackId(), 101);

            } else {
                // Other errors only show a toast, and only when the network is unavailable.
                if (!NetworkUtils.isAvailable()) {
                    ToastUtils.show("网络状态不佳，请稍后再试");
                }
            }
            // Every path that gets this far returns the base handler's result.
            return super.onError(exception);
        }

        @Override
        public void onSoundPlayComplete(boolean isAll) {
            super.onSoundPlayComplete(isAll);
            // 播完自动播一键听
            XmPlayerManager instance = XmPlayerManager.getInstance(getAppContext());

            // Counts only when a Track is playing in list order, hasNext() is false and the index is the
            // last one in the playlist.
            boolean modeFilter = instance.getCurrSound()
                    instanceof Track
                    && instance.getPlayMode() == PlayMode.PLAY_MODEL_LIST
                    && !instance.hasNext()
                    && instance.getCurrentIndex() == instance.getPlayListSize() - 1;// 最后一首
            // Album continuation needs a Track in list-order mode at the last index with no next
            // sound; otherwise the params checks below still run.
            if (modeFilter) {
                List<Track> playlist = instance.getPlayList();
                // Without a sortable playlist, a qualifying finish falls through to the category
                // and recommend checks.
                if (oneKeyActive) {
                    // 播专辑一键听
                    long albumId = getLastAlbumId(
                            playlist);
                    // getLastAlbumId returns -1 when no track has an album, and then nothing more
                    // is played.
                    if (albumId <= 0) {
                        return;
                    }
                    PlaybackHelper.playAlbumById(albumId);
                    return;
                }
            }
            // Without player params there is no one-key source to continue from.
            if (null == instance.getParams()) {
                return;
            }
            // A category id in the params takes priority over recommend ids.
            String categoryOneKeyFlag = instance.getParams().get("category_one_key_id");
            if (!TextUtils.isEmpty(categoryOneKeyFlag)) { // 分类一键听 sign
                // This check needs only the last index, not list mode or the absence of a next
                // sound.
                if (instance.getCurrentIndex() != instance.getPlayListSize() - 1) {
                    // 最后一首再播放
                    return;
                }
                String categoryIdStr = categoryOneKeyFlag;
                if (categoryIdStr == null) {
                    return;
                }
                // A category id of 0 means there is no category to continue.
                int categoryId = Integer.valueOf(categoryIdStr);
                if (categoryId == 0) {
                    return;
                }
                // The load is asynchronous; on success the new tracks play from index 0 and an
                // empty result is ignored.
                categoryRepo.loadHistoryTracks(categoryId, new ResultCallback<List<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(List<IOTTrackFull> tracks) {
                        if (tracks.size() == 0) {
                            return;
                        }
                        PlaybackHelper.playCategoryTracks(getAppContext(), categoryId, tracks, 0);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        ToastUtils.show("分类页获取一键听失败");
                    }
                });
            } else { // 推荐页或少儿一键听 ids
                // The recommend value is a comma-separated pair: "3,10" gives start 3 and end 10,
                // and an end of 0 or less stops here.
                String recommendIds = instance.getParams().get("recommend_one_key_id");
                if (instance.getCurrentIndex() != instance.getPlayListSize() - 1) {
                    // 最后一首再播放
                    return;
                }
                if (recommendIds == null) {
                    return;
                }
                String[] ids = recommendIds.split(",");
                long start = Long.valueOf(ids[0]);
                long end = Long.valueOf(ids[1]);
                if (end <= 0) {
                    return;
                }
                // On success the same ids string is passed to playRecommendTracks along with the
                // loaded tracks.
                recommendRepo.loadTracks(start, end, new ResultCallback<List<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(List<IOTTrackFull> tracks) {
                        // Unlike the category path, an empty or null result shows a toast.
                        if (tracks == null || tracks.size() == 0) {
                            ToastUtils.show("获取一键听声音失败");
                            return;
                        }
                        PlaybackHelper.playRecommendTracks(getAppContext(), recommendIds, tracks, 0);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        ToastUtils.show("推荐页获取一键听失败");
                    }
                });
            }
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            super.onSoundSwitch(lastModel, curModel);
            // If a purchase guide is running when the sound changes, its login dialog, normal
            // dialog and pay state are closed and the guide is reset. The live state is then
            // worked out for the new sound.
            if (GuidePurchaseUtil.isActive()) {
                LoginDialog.postDismissEvent();
                NormalDialogStyle4.dismissInternal();
                PayDialogFragment.postPayState(false);
                GuidePurchaseUtil.reset();
            }
            updateLiveState(curModel);
            oneKeyActive = PlaybackHelper.isSortablePlaylist();

        }

        @Override
        public void onPlayProgress(int progress, int duration) {
            super.onPlayProgress(progress, duration);
            // Passes each tick's position to the live offset; duration is forwarded but not used
            // there.
            updateStartOffset(progress, duration);
        }

        @Override
        protected int queryPlayState() {
            // This query always gives the base tracker the value 2.
            return 2;
        }


    };

    /**
     * The album id comes from the player's "album_id" param, and only for a sortable playlist;
     * otherwise it is -1.
     */
    public static long getCurrentAlbumId() {
        if (PlaybackHelper.isSortablePlaylist()) {
            return Long.valueOf(XmPlayerManager.getInstance(AppContext.getContext()).getParams().get("album_id"));
        }
        return -1;
    }

    /**
     * Returns -1 when nothing is loaded or the current sound is not a Track, such as a radio.
     */
    public static long getCurrentTrackId() {
        PlayableModel soundInfo = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        if (soundInfo == null) {
            return -1;
        }
        if (soundInfo instanceof Track) {
            return soundInfo.getDataId();
        }
        return -1;
    }

    /**
     * 当前播放记录是否为该专辑
     */
    public static boolean isAlbumPlaying(long albumId) {
        // The check matches only when the params hold all three keys "page", "album_id" and
        // "sort".
        Map<String, String> recordMap = XmPlayerManager.getInstance(AppContext.getContext()).getParams();
        if (recordMap == null) {
            return false;
        }

        if (recordMap.keySet().contains("page") && recordMap.keySet().contains("album_id")
                && recordMap.keySet().contains("sort")) {
            long recordAlbumId = Long.valueOf(recordMap.get("album_id"));
            return albumId == recordAlbumId;
        } else {
            return false;
        }
    }

    /**
     * The album of the last track that has one wins; an empty list or no albums gives -1.
     */
    private static long getLastAlbumId(List<Track> model) {
        long id = -1;
        for (Track track : model) {
            if (null != track.getAlbum()) {
                id = track.getAlbum().getAlbumId();
            }
        }
        return id;
    }

    /**
     * Aliases that share the checks below.
     */
    public static boolean isPlayingAlbum(long albumId) {
        return isAlbumPlaying(albumId);
    }

    public boolean isPlaying(long radioId) {
        return isRadioPlaying(radioId);
    }

    /**
     * Whether the current sound is a radio or one of its programmes.
     */
    public boolean isPlayingRadio() {
        // The kind is compared case-insensitively against both live kinds.
        PlayableModel currentSound = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        return currentSound != null && ("radio".equalsIgnoreCase(currentSound.getKind())
                || "schedule".equalsIgnoreCase(currentSound.getKind()));
    }

    /**
     * Whether the current sound is a live stream.
     */
    public boolean isPlayingLive() {
        PlayableModel currentSound = XmPlayerManager.getInstance(AppContext.getContext()).getCurrSound();
        return currentSound != null && "live_flv".equalsIgnoreCase(currentSound.getKind());
    }

    public boolean isRadioPlaying(long radioId) {

        XmPlayerManager instance = XmPlayerManager.getInstance(getAppContext());
        PlayableModel currentSound = instance.getCurrSound();
        // A playing ad counts as playing, so a station stays marked while its ads run.
        boolean playState = instance.isAdsActive() || instance.isPlaying();

        boolean isRadioPlaying = playState && currentSound != null && (currentSound.getKind().
                equalsIgnoreCase("schedule") || currentSound.getKind().
                equalsIgnoreCase("radio"));
        long currentRadioId = -1;

        // A Radio is identified by its own data id and a Schedule by its radio id, so a programme
        // matches the station it belongs to.
        if (currentSound != null) {
            if (currentSound instanceof Radio) {
                Radio radio = (Radio) currentSound;
                currentRadioId = radio.getDataId();
            } else if (currentSound instanceof Schedule) {
                Schedule schedule = (Schedule) currentSound;
                currentRadioId = schedule.getRadioId();
            }
        }

        // A non-positive radioId never matches, even when currentRadioId is -1.
        if (isRadioPlaying && radioId > 0 && radioId == currentRadioId) {
            return true;
        } else {
            return false;
        }

    }

    // 推荐页频道之间判断
    public boolean isRecommendOneKey(String ids) {
        XmPlayerManager instance = XmPlayerManager.getInstance(getAppContext());
        boolean inPlay = instance.isPlaying() || instance.isAdsActive();
        // Matches only while playing or showing ads, and only when the whole stored ids string
        // equals the given one.
        if (inPlay && instance.getParams() != null && instance.getParams().get("recommend_one_key_id") != null) {
            String recommend_one_key_id = instance.getParams().get("recommend_one_key_id");
            if (recommend_one_key_id != null) {
                return recommend_one_key_id.equals(ids);

            }
        }
        return false;
    }

    // 分类页除了和当前播放的单曲/专辑一键听播放一样的外都判断
    public boolean isTrackAlbumPlaying(long albumId) {
        // Reads the current model from PlayerModule rather than XmPlayerManager; only Tracks whose
        // album matches while playing count.
        PlayableModel model = PlayerModule.getInstance().getCurrentModel();
        if (model instanceof Track) {
            Track track = (Track) model;
            if (track.getAlbum() != null) {
                if (track.getAlbum().getAlbumId() == albumId &&
                        PlayerModule.getInstance().isPlaying()) { // 单曲用专辑id判断
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLivePlaying(long liveId) {
        // The live playback state keeps the live id as its total duration.
        return LivePlaybackState.getInstance().getTotalDuration() == liveId &&
                PlaybackHelper.isFlvLivePlaying() && PlayerModule.getInstance().isPlaying();
    }

    /**
     * Matches while playing or showing ads when the stored category id equals the given one.
     */
    public boolean isCategoryOneKey(int categoryId) {
        XmPlayerManager instance = XmPlayerManager.getInstance(getAppContext());
        boolean inPlay = instance.isPlaying() || instance.isAdsActive();
        if (inPlay && instance.getParams() != null && instance.getParams().get("category_one_key_id") != null) {
            String category_one_key_id = instance.getParams().get("category_one_key_id");
            if (category_one_key_id != null) {
                // A stored category id of 0 never matches any category.
                if (Integer.valueOf(category_one_key_id).intValue() == 0) {
                    return false;
                } else {
                    return Integer.valueOf(category_one_key_id).intValue() == categoryId;
                }

            }
        }
        return false;
    }

    /**
     * These two report only whether the param exists, whatever the play state.
     */
    public boolean hasRecommendOneKey() {
        XmPlayerManager instance = XmPlayerManager.getInstance(getAppContext());
        return instance.getParams() != null && instance.getParams().get("recommend_one_key_id") != null;
    }

    public boolean hasCategoryOneKey() {
        XmPlayerManager instance = XmPlayerManager.getInstance(getAppContext());
        return instance.getParams() != null && instance.getParams().get("category_one_key_id") != null;
    }

    // 分类页未播放
    public boolean isCategoryOneKeyNotPaying(int categoryId) {
        XmPlayerManager instance = XmPlayerManager.getInstance(getAppContext());
        // Only isPlaying() is checked here, unlike the other one-key checks that also accept isAdsActive().
        if (!instance.isPlaying() && instance.getParams() != null && instance.getParams().get("category_one_key_id") != null) {
            String category_one_key_id = instance.getParams().get("category_one_key_id");
            if (category_one_key_id != null) {
                if (Integer.valueOf(category_one_key_id).intValue() == 0) {
                    return false;
                } else {
                    // Matches while not playing, and the stored category id 0 again never matches.
                    return Integer.valueOf(category_one_key_id).intValue() == categoryId;
                }

            }
        }
        return false;
    }

    @Override
    public void attach(Context context) {
        // One tracker instance receives both ad and player events; until attach runs,
        // getPlayerStatus reflects no events.
        XmPlayerManager.getInstance(context).addAdsStatusListener(playerListener);
        XmPlayerManager.getInstance(context).addPlayerStatusListener(playerListener);
    }

    @Override
    public void release() {
        // Removes the same tracker from both listener lists that attach added it to.
        XmPlayerManager.getInstance(getAppContext()).removeAdsStatusListener(playerListener);
        XmPlayerManager.getInstance(getAppContext()).removePlayerStatusListener(playerListener);
    }

    public int getPlayerStatus() {
        // Returns the state kept by the tracker's base class.
        return playerListener.getState();
    }

}
