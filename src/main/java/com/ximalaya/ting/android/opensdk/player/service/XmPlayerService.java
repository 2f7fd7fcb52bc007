/*
 * Playback runs as a chain of engine events. play or a list change calls prepareCurrent, which
 * resets the engine, sets the sound's URL and asks for an asynchronous prepare.
 * MEDIA_INFO_PREPARED seeks to startPosition and starts the engine when playWhenPrepared is set,
 * and MEDIA_INFO_PLAY_START starts the one-second progress ticks. Pause, stop, completion and
 * errors all pass through onPlayingEnded, and completion moves on through playNext, which may
 * first fetch the next page. The fields prepared, playWhenPrepared and startPosition carry a sound
 * between these steps, and leaving a sound saves its position and sends its play record.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.PaymentApi;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.history.XmPlayRecord;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.appwidget.BaseAppWidgetProvider;
import com.ximalaya.ting.android.opensdk.player.appwidget.NewAppWidget;
import com.ximalaya.ting.android.opensdk.player.control.MediaControlManager;
import com.ximalaya.ting.android.opensdk.player.statistic.PlayStatisticManager;
import com.ximalaya.ting.android.opensdk.util.MediaUtils;
import com.ximalaya.ting.android.opensdk.util.ModelConverter;
import com.ximalaya.ting.android.opensdk.util.NetworkRetryManager;
import com.ximalaya.ting.android.opensdk.util.SoundFileCache;
import com.ximalaya.ting.android.player.XMediaPlayer;
import com.ximalaya.ting.android.player.XMediaplayerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player service. It runs in the app's process: XmPlayerManager starts it, and once it is
 * created it tells the manager, which from then on calls it directly. It holds the play list, the
 * play mode and the engine (PlayerFactory), and reports every player event, on the main thread,
 * to the status listeners. It also holds audio focus, media buttons (MediaControlManager), the
 * SDK widget and the play statistics.
 * <p>
 * The list is kept twice: as given (tracks, schedules or a radio, which getCurrentPlayableModel
 * returns) and as Tracks with the list's paging params (getTrackList).
 */
public class XmPlayerService extends Service {
    /**
     * Broadcasts of the SDK widget's buttons (NewAppWidget), received while the service runs.
     */
    public static final String ACTION_CONTROL_START_PAUSE = "com.ximalaya.ting.android.ACTION_CONTROL_START_PAUSE";
    public static final String ACTION_CONTROL_PLAY_PRE = "com.ximalaya.ting.android.ACTION_CONTROL_PLAY_PRE";
    public static final String ACTION_CONTROL_PLAY_NEXT = "com.ximalaya.ting.android.ACTION_CONTROL_PLAY_NEXT";

    /**
     * Error what: the track may not be played (paid and not bought); it is not retried.
     */
    public static final int ERROR_NOT_AUTHORIZED = 612;
    /**
     * Error what: the sound has no play URL; its play info has to be loaded again.
     */
    public static final int ERROR_NO_PLAY_URL = 615;

    /**
     * Period of the onPlayProgress ticks while the engine plays.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    private static XmPlayerService instance;

    /**
     * Null when PlayerFactory gives no engine; the controls check for that and return early.
     */
    private XMediaplayerImpl player;
    private AudioFocusHandler audioFocusHandler;
    private MediaControlManager mediaControlManager;
    private final BaseAppWidgetProvider appWidget = new NewAppWidget();
    /**
     * Main-looper handler that runs the progress ticks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener may add or remove listeners while being called without
     * disturbing the loop that calls it.
     */
    private final List<IXmPlayerStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final List<IXmAdsStatusListener> adsListeners = new CopyOnWriteArrayList<>();
    /**
     * Plays an ad file beside the sound's engine; null when no ad plays.
     */
    private XMediaPlayer adsPlayer;
    private final Random random = new Random();

    /**
     * Index-aligned with trackList's tracks. Both are rebuilt together in setPlayList, grown
     * together in loadMore and replaced together in updateTrackInPlayList, and currentIndex points
     * into both.
     */
    private final List<PlayableModel> playList = new ArrayList<>();
    private CommonTrackList<Track> trackList = newTrackList(new ArrayList<>(), null);
    /**
     * -1 while no sound is current; getCurrentPlayableModel then returns null, and play and stop
     * do nothing.
     */
    private int currentIndex = -1;
    private PlayMode playMode = PlayMode.PLAY_MODEL_LIST;

    /**
     * The engine has the current sound prepared (or playing, paused).
     */
    private boolean prepared;
    /**
     * Whether the sound being prepared starts on MEDIA_INFO_PREPARED. Pause, stop and errors clear
     * it, so a prepare that finishes later only loads.
     */
    private boolean playWhenPrepared;
    /**
     * Where to seek once the current sound is prepared (ms).
     */
    private int startPosition;
    /**
     * loadingMore allows one page request at a time. noMorePages is set when a page comes back
     * empty and cleared when the list is replaced.
     */
    private boolean loadingMore;
    private boolean noMorePages;

    /**
     * Play statistics of the current sound: when it first started, the time played so far and
     * since when it plays now (0 while it does not).
     */
    private long soundStartTime;
    private long playedMs;
    private long resumedAt;

    /**
     * Reschedules itself only while the engine plays, so the chain ends by itself after a pause;
     * MEDIA_INFO_PLAY_START restarts it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                return;
            }
            notifyProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /**
     * Start/pause goes by the engine's playing state. A tap while a sound is still preparing
     * therefore calls play, which makes the sound start once it is prepared.
     */
    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CONTROL_START_PAUSE.equals(action)) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if (ACTION_CONTROL_PLAY_PRE.equals(action)) {
                playPrevious();
            } else if (ACTION_CONTROL_PLAY_NEXT.equals(action)) {
                playNext();
            }
        }
    };

    public static XmPlayerService getInstance() {
        return instance;
    }

    public static XmPlayerService getPlayerService() {
        return getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PlayerServiceHelper.isStarted = true;
        // Engine events arrive through this listener and are handled in onPlayerInfo and
        // onPlayerError.
        player = PlayerFactory.createPlayer(this);
        if (player != null) {
            player.setJNIXmPlayerStatusListener(new XMediaPlayer.JNIXmPlayerStatusListener() {
                @Override
                public void onInfo(int what, int extra) {
                    onPlayerInfo(what, extra);
                }

                @Override
                public void onError(int what, int extra) {
                    onPlayerError(new XmPlayerException(what, extra, null));
                }
            });
        }
        audioFocusHandler = new AudioFocusHandler(this);
        mediaControlManager = new MediaControlManager(this, 2, true);
        mediaControlManager.init();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONTROL_START_PAUSE);
        filter.addAction(ACTION_CONTROL_PLAY_PRE);
        filter.addAction(ACTION_CONTROL_PLAY_NEXT);
        // Context.RECEIVER_NOT_EXPORTED exists from API 33. With it, broadcasts from other apps do
        // not reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter);
        }
        NetworkRetryManager.registerNetworkReceiver(this);
        // The manager is told last, after everything the controls use has been set up.
        XmPlayerManager.getInstance(this).onServiceCreated(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Callers reach the service in-process through XmPlayerManager, not through a binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The current sound's play record is sent first, while the engine can still give its
        // duration.
        reportPlayed(getCurrentPlayableModel());
        handler.removeCallbacks(progressTask);
        unregisterReceiver(controlReceiver);
        NetworkRetryManager.unregisterNetworkReceiver(this);
        mediaControlManager.release();
        audioFocusHandler.abandonAudioFocus();
        if (player != null) {
            player.release();
        }
        releaseAds();
        // instance and the flag are cleared before the manager is told, so the manager already
        // sees the service as gone.
        PlayerServiceHelper.isStarted = false;
        instance = null;
        XmPlayerManager.getInstance(this).onServiceDestroyed();
        super.onDestroy();
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        // Null and duplicates are ignored, so each listener hears every event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        if (listener != null && !adsListeners.contains(listener)) {
            adsListeners.add(listener);
        }
    }

    public void removeAdsStatusListener(IXmAdsStatusListener listener) {
        adsListeners.remove(listener);
    }

    // ---- ads ----

    /**
     * Pauses the sound and plays the audio file at path on an engine of its own.
     */
    public void playAdsFile(String path) {
        // Pausing also releases any earlier ad, so only one ad engine exists at a time.
        pause();
        releaseAds();
        final XMediaPlayer ads = new XMediaPlayer(this, true);
        adsPlayer = ads;
        ads.setJNIXmPlayerStatusListener(new XMediaPlayer.JNIXmPlayerStatusListener() {
            @Override
            public void onInfo(int what, int extra) {
                // The ad starts as soon as it is prepared, with audio focus requested as for a
                // sound.
                if (what == XMediaplayerImpl.MEDIA_INFO_PREPARED) {
                    audioFocusHandler.requestAudioFocus();
                    ads.start();
                } else if (what == XMediaplayerImpl.MEDIA_INFO_PLAY_START) {
                    for (IXmAdsStatusListener listener : adsListeners) {
                        listener.onStartPlayAds(null, 0);
                    }
                } else if (what == XMediaplayerImpl.MEDIA_INFO_PLAY_COMPLETE) {
                    // Released before the listeners hear of the end, so isAdsActive is already
                    // false inside onCompletePlayAds.
                    releaseAds();
                    for (IXmAdsStatusListener listener : adsListeners) {
                        listener.onCompletePlayAds();
                    }
                }
            }

            @Override
            public void onError(int what, int extra) {
                releaseAds();
                for (IXmAdsStatusListener listener : adsListeners) {
                    listener.onError(what, extra);
                }
            }
        });
        ads.setDataSource(path);
        ads.prepareAsync();
    }

    /**
     * False while the ad is still preparing, because its engine is not playing yet.
     */
    public boolean isAdsActive() {
        return adsPlayer != null && adsPlayer.isPlaying();
    }

    private void releaseAds() {
        if (adsPlayer != null) {
            adsPlayer.release();
            adsPlayer = null;
        }
    }

    public AudioFocusHandler getAudioFocusHandler() {
        return audioFocusHandler;
    }

    // ---- the list ----

    private static CommonTrackList<Track> newTrackList(List<Track> tracks, Map<String, String> params) {
        CommonTrackList<Track> list = new CommonTrackList<>();
        list.setTracks(tracks);
        list.setParams(params);
        return list;
    }

    /**
     * Replaces the list. With play, the sound at index is played from its saved position; without,
     * it only becomes the current sound. With keepCurrent, a sound at index that is the one already
     * loaded goes on as it is (the list is only re-ordered around it); so does the sound that is
     * playing, given again at its index. An index outside the list selects nothing.
     */
    public void setPlayList(List<? extends PlayableModel> models, Map<String, String> params, int index,
                            boolean play, boolean keepCurrent) {
        // The sound that is current before the change; this is what leave and switchTo save and
        // report.
        PlayableModel last = getCurrentPlayableModel();
        // Decided before the list is replaced: a playing sound given again at its own index keeps
        // playing even without keepCurrent, provided the new model at that index equals it.
        keepCurrent |= index == currentIndex && isPlaying();
        List<Track> tracks = new ArrayList<>();
        playList.clear();
        for (PlayableModel model : models) {
            tracks.add(MediaUtils.toTrack(model));
            playList.add(asGiven(model));
        }
        trackList = newTrackList(tracks, params);
        noMorePages = false;
        loadingMore = false;
        // Sameness is decided by equals, so an equal but new model object at index keeps the
        // engine as it is, and currentIndex then points into the new list.
        if (keepCurrent && last != null && index >= 0 && index < playList.size()
                && last.equals(playList.get(index))) {
            currentIndex = index;
            if (play && !isPlaying()) {
                play();
            }
            return;
        }
        // With an index outside the list, this leaves the service with no current sound.
        currentIndex = -1;
        if (index >= 0 && index < playList.size()) {
            // playIndex reports the switch and prepares the sound, and the prepare resets the
            // engine itself.
            if (play) {
                playIndex(index, last);
                return;
            }
            switchTo(index, last);
        } else {
            leave(last);
        }
        // Without play, the old sound's engine is stopped and reset, so the new current sound
        // loads only when play is called. For example, index 2 without play runs switchTo(2), then
        // the reset, and a later play() prepares index 2 from its saved position.
        if (isPlaying()) {
            player.stop();
        }
        stopEngine();
    }

    /**
     * Puts the given track in place of the list's track with the same id (new play info, for
     * example). When it is the current sound, the next play loads it again from where it was.
     */
    public void updateTrackInPlayList(Track track) {
        // Tracks are matched by equals, so every equal entry is replaced in both lists; only the
        // current one touches the engine.
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i) instanceof Track && playList.get(i).equals(track)) {
                playList.set(i, track);
                trackList.getTracks().set(i, track);
                if (i == currentIndex) {
                    boolean wasPlaying = isPlaying();
                    // The position is saved before the reset, so prepareCurrent starts the new
                    // track where the old one was.
                    if (prepared) {
                        saveProgress(track, player.getCurrentPosition());
                    }
                    // A paused current track is only unloaded, and the next play prepares the new
                    // version.
                    stopEngine();
                    if (wasPlaying) {
                        prepareCurrent(true);
                    }
                }
            }
        }
    }

    /**
     * A radio or programme that comes as a Track (a list saved from getTrackList and played again) is kept as the
     * Radio or Schedule it stands for, as it was first given.
     */
    private static PlayableModel asGiven(PlayableModel model) {
        if (model instanceof Track && "schedule".equals(model.getKind())) {
            return ModelConverter.trackToSchedule((Track) model);
        }
        if (model instanceof Track && "radio".equals(model.getKind())) {
            return ModelConverter.trackToRadio((Track) model);
        }
        return model;
    }

    public PlayableModel getCurrentPlayableModel() {
        // Null both for -1 and for any index past the end of the list.
        return currentIndex >= 0 && currentIndex < playList.size() ? playList.get(currentIndex) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public CommonTrackList<Track> getTrackList() {
        return trackList;
    }

    public List<Track> getPlayList() {
        return trackList.getTracks();
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        // Null is ignored, so the mode is never null.
        if (playMode != null) {
            this.playMode = playMode;
        }
    }

    // ---- controls ----

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Plays the current sound: resumes it when paused, loads it when it is not loaded.
     */
    public void play() {
        // Order matters. A loaded sound resumes without reloading, and a sound still preparing
        // just starts when ready instead of being prepared twice. A track that canPlayTrack
        // refuses first has its play info asked for, and anything else is loaded.
        PlayableModel model = getCurrentPlayableModel();
        if (model == null || player == null) {
            return;
        }
        if (prepared) {
            startEngine();
        } else if (player.getPlayState() == XMediaplayerImpl.MP_PREPARING) {
            playWhenPrepared = true;
        } else if (model instanceof Track && !((Track) model).canPlayTrack()) {
            askPlayInfo((Track) model);
        } else {
            prepareCurrent(true);
        }
    }

    /**
     * A held track that was not bought when it was loaded may have been bought since: its play info
     * is asked for again, as a fresh tap's track page brings it. Given, the track plays as bought;
     * refused, the error carries the server's code.
     */
    private void askPlayInfo(final Track track) {
        // Answers are used only while the same track object is still current, so an answer for a
        // sound that was left is dropped.
        PaymentApi.getPlayInfo(track.getDataId(), new ResultCallback<IOTPlayInfo>() {
            @Override
            public void onSuccess(IOTPlayInfo info) {
                if (info != null && getCurrentPlayableModel() == track) {
                    // Fills the held Track object itself, then loads and plays it.
                    IotDataConverter.fillPlayInfo(track, info).setAuthorized(true);
                    prepareCurrent(true);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getCurrentPlayableModel() == track) {
                    onPlayerError(new XmPlayerException(ERROR_NOT_AUTHORIZED, 0, error.getError()));
                }
            }
        });
    }

    /**
     * Pauses; a sound still loading will not start when it is ready, and an ad playing ends.
     */
    public void pause() {
        // An ad is ended even when the sound is not playing.
        releaseAds();
        // Cleared before the playing check, so a sound still preparing does not start once it is
        // prepared.
        playWhenPrepared = false;
        if (player == null || !player.isPlaying()) {
            return;
        }
        player.pause();
    }

    /**
     * Stops the current sound; playing it again loads it again from where it stopped.
     */
    public void stop() {
        PlayableModel model = getCurrentPlayableModel();
        if (model == null || player == null) {
            return;
        }
        playWhenPrepared = false;
        if (prepared) {
            // Kept both in startPosition and through XmPlayerManager, so getPlayCurrPosition after
            // stop gives the stopped position.
            startPosition = player.getCurrentPosition();
            saveProgress(model, startPosition);
        }
        // With prepared cleared, the next play loads the sound again rather than starting the
        // stopped engine.
        prepared = false;
        player.stop();
        reportPlayed(getCurrentPlayableModel());
        audioFocusHandler.abandonAudioFocus();
    }

    /**
     * Previous sound (see previousIndex); false when there is none.
     */
    public boolean playPrevious() {
        int index = previousIndex();
        return index >= 0 && playIndex(index, getCurrentPlayableModel());
    }

    /**
     * Next sound by the play mode. At the end of a paged list the next page is loaded first and
     * playback goes on with it. False when there is nothing to go on with.
     */
    public boolean playNext() {
        // Order: an index in the list, then the next page, then wrapping to the first sound in
        // list-loop mode. For example, on the last of 20 tracks with paging params, nextIndex is
        // -1, loadMore starts and true is returned before the page arrives.
        int index = nextIndex();
        if (index >= 0) {
            return playIndex(index, getCurrentPlayableModel());
        }
        if (canLoadMore()) {
            loadMore();
            return true;
        }
        if (playMode == PlayMode.PLAY_MODEL_LIST_LOOP && !playList.isEmpty()) {
            return playIndex(0, getCurrentPlayableModel());
        }
        return false;
    }

    public boolean hasNext() {
        if (playList.isEmpty()) {
            return false;
        }
        // In list-loop mode a non-empty list always has a next sound, even a list of one.
        return nextIndex() >= 0 || canLoadMore() || playMode == PlayMode.PLAY_MODEL_LIST_LOOP;
    }

    public boolean hasPre() {
        return previousIndex() >= 0;
    }

    /**
     * The next index within the list: random (another sound) in random mode, else the following
     * one; -1 at the end.
     */
    private int nextIndex() {
        int size = playList.size();
        // Random mode needs at least two sounds; with one it falls through to the following index,
        // which is -1.
        if (playMode == PlayMode.PLAY_MODEL_RANDOM && size > 1) {
            return randomIndex();
        }
        // For example, size 5 at index 4 gives -1.
        return currentIndex + 1 < size ? currentIndex + 1 : -1;
    }

    /**
     * The previous index: random in random mode, the last one before the first in list-loop mode;
     * -1 when there is none.
     */
    private int previousIndex() {
        int size = playList.size();
        if (playMode == PlayMode.PLAY_MODEL_RANDOM && size > 1) {
            return randomIndex();
        }
        if (currentIndex > 0) {
            return currentIndex - 1;
        }
        // size > 1 keeps a single sound from wrapping to itself; for example, size 5 at index 0
        // gives 4.
        if (playMode == PlayMode.PLAY_MODEL_LIST_LOOP && size > 1) {
            return size - 1;
        }
        return -1;
    }

    private int randomIndex() {
        // Draws among size - 1 slots and shifts those at or above the current index up by one,
        // which skips the current sound. For example, with size 4 and current 1, a draw of 1 gives
        // 2 and a draw of 0 gives 0. Callers pass only lists of two or more, since nextInt(0)
        // would throw.
        int index = random.nextInt(playList.size() - 1);
        return index >= currentIndex ? index + 1 : index;
    }

    /**
     * Seeks the current sound (ms); before it is loaded, playing it starts there.
     */
    public void seekTo(int position) {
        // While a prepare is in flight, the new startPosition is where the sound starts once it is
        // prepared.
        if (prepared) {
            player.seekTo(position);
        } else {
            startPosition = position;
        }
    }

    public int getPlayCurrPosition() {
        // An unloaded sound reports the pending start position rather than 0.
        return prepared ? player.getCurrentPosition() : startPosition;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /**
     * Loads the current sound again after an error, from where it was (or from its start).
     */
    public void retryPlay(boolean fromStart) {
        if (getCurrentPlayableModel() == null) {
            return;
        }
        // Read before prepareCurrent, which resets the engine and loses the position.
        int position = fromStart ? 0 : getPlayCurrPosition();
        prepareCurrent(true);
        // Set after prepareCurrent, which has just put the saved position into startPosition. The
        // prepare is asynchronous, so this value is the one the seek on MEDIA_INFO_PREPARED uses.
        startPosition = position;
    }

    /**
     * Stops playback and ends the service.
     */
    public void stopPlayerService() {
        // stop saves the position and sends the play record before the service ends.
        stop();
        stopSelf();
    }

    // ---- playing ----

    private boolean playIndex(int index, PlayableModel last) {
        // An index outside the list changes nothing.
        if (index < 0 || index >= playList.size()) {
            return false;
        }
        switchTo(index, last);
        prepareCurrent(true);
        return true;
    }

    /**
     * Makes index the current sound, keeps the position of the one before and reports the switch.
     */
    private void switchTo(int index, PlayableModel last) {
        leave(last);
        currentIndex = index;
        PlayableModel current = getCurrentPlayableModel();
        // A switch to an equal sound is not reported, so listeners and the widget hear only
        // changes of sound.
        if (last == null || !last.equals(current)) {
            for (IXmPlayerStatusListener listener : listeners) {
                listener.onSoundSwitch(last, current);
            }
            if (current instanceof Track && PlayerSettings.getInstance(this).isUpdateAppWidget()) {
                appWidget.onTrackChanged(this, (Track) current);
            }
        }
    }

    /**
     * Keeps the position of the sound being left and sends its play record.
     */
    private void leave(PlayableModel last) {
        // The position is read only from a loaded engine; a sound that was never prepared keeps
        // its earlier saved position.
        if (last != null && prepared) {
            saveProgress(last, player.getCurrentPosition());
        }
        // Runs even for a null sound, so the statistics are always reset for the next one.
        reportPlayed(last);
    }

    private void stopEngine() {
        // Stops the ticks and marks the sound unloaded before the reset, so no position is read
        // from the emptied engine.
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Loads the current sound into the engine from its saved position, and plays it when ready if
     * play is set.
     */
    private void prepareCurrent(boolean play) {
        if (player == null) {
            return;
        }
        PlayableModel model = getCurrentPlayableModel();
        // The engine is reset before the checks, so a sound that fails them leaves nothing loaded.
        stopEngine();
        playWhenPrepared = play;
        // startPosition comes from the saved position; retryPlay overrides it afterwards.
        startPosition = savedProgress(model);
        // Checked before any URL is looked for, so a track canPlayTrack refuses reports
        // ERROR_NOT_AUTHORIZED even when it has URLs.
        if (model instanceof Track && !((Track) model).canPlayTrack()) {
            onPlayerError(new XmPlayerException(ERROR_NOT_AUTHORIZED, 0, null));
            return;
        }
        String url = playUrlOf(model);
        if (TextUtils.isEmpty(url)) {
            onPlayerError(new XmPlayerException(ERROR_NO_PLAY_URL, 0, null));
            return;
        }
        player.setDataSource(url);
        player.prepareAsync();
    }

    private void startEngine() {
        // Focus is asked for on every start; AudioFocusHandler returns at once while focus is
        // held.
        audioFocusHandler.requestAudioFocus();
        player.start();
    }

    /**
     * A downloaded file of a track comes first; otherwise the first URL the sound has, best
     * quality first.
     */
    private static String playUrlOf(PlayableModel model) {
        if (model instanceof Track) {
            Track track = (Track) model;
            String path = SoundFileCache.getPlayablePath(null, track);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            // For example, a track with only playUrl32 and playUrl64M4a set plays playUrl32.
            return firstOf(track.getPlayUrl64(), track.getPlayUrl32(), track.getPlayUrl64M4a(),
                    track.getPlayUrl24M4a());
        }
        if (model instanceof Radio) {
            Radio radio = (Radio) model;
            return firstOf(radio.getRate64AacUrl(), radio.getRate24AacUrl(), radio.getRate64TsUrl(),
                    radio.getRate24TsUrl());
        }
        if (model instanceof Schedule) {
            Schedule schedule = (Schedule) model;
            // A schedule with a listen-back URL plays it. With neither that URL nor a related
            // program, the empty URL is returned and prepareCurrent reports ERROR_NO_PLAY_URL.
            if (!TextUtils.isEmpty(schedule.getListenBackUrl()) || schedule.getRelatedProgram() == null) {
                return schedule.getListenBackUrl();
            }
            return firstOf(schedule.getRelatedProgram().getRate64AacUrl(),
                    schedule.getRelatedProgram().getRate24AacUrl(),
                    schedule.getRelatedProgram().getRate64TsUrl(),
                    schedule.getRelatedProgram().getRate24TsUrl());
        }
        // Any other kind of model has no URL and ends in ERROR_NO_PLAY_URL.
        return null;
    }

    /**
     * Null and empty strings are skipped; the result is null when all of them are.
     */
    private static String firstOf(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    private void onPlayerInfo(int what, int extra) {
        switch (what) {
            case XMediaplayerImpl.MEDIA_INFO_PREPARED:
                // Set before the listeners are called, so they can already read position and
                // duration.
                prepared = true;
                for (IXmPlayerStatusListener listener : listeners) {
                    listener.onSoundPrepared();
                }
                // Used only when it lies inside the sound. For example, 90000 ms in a 60000 ms
                // sound is not sought, and playback starts from the beginning.
                if (startPosition > 0 && startPosition < player.getDuration()) {
                    player.seekTo(startPosition);
                }
                if (playWhenPrepared) {
                    startEngine();
                }
                break;
            case XMediaplayerImpl.MEDIA_INFO_PLAY_START:
                // resumedAt marks this stretch of playing, while soundStartTime keeps the sound's
                // first start until reportPlayed clears it.
                resumedAt = System.currentTimeMillis();
                if (soundStartTime == 0) {
                    soundStartTime = resumedAt;
                }
                for (IXmPlayerStatusListener listener : listeners) {
                    listener.onPlayStart();
                }
                if (PlayerSettings.getInstance(this).isUpdateAppWidget()) {
                    appWidget.onPlayingInfoChanged(this);
                }
                // Removed first, so a resume does not leave two tick chains running.
                handler.removeCallbacks(progressTask);
                handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
                break;
            case XMediaplayerImpl.MEDIA_INFO_PLAY_PAUSE:
                onPlayingEnded();
                // Saved on every pause, so loading the sound again starts where it was paused.
                saveProgress(getCurrentPlayableModel(), player.getCurrentPosition());
                for (IXmPlayerStatusListener listener : listeners) {
                    listener.onPlayPause();
                }
                break;
            case XMediaplayerImpl.MEDIA_INFO_PLAY_STOP:
                onPlayingEnded();
                for (IXmPlayerStatusListener listener : listeners) {
                    listener.onPlayStop();
                }
                break;
            case XMediaplayerImpl.MEDIA_INFO_PLAY_COMPLETE:
                onSoundComplete();
                break;
            case XMediaplayerImpl.MEDIA_INFO_BUFFERING_START:
                for (IXmPlayerStatusListener listener : listeners) {
                    listener.onBufferingStart();
                }
                break;
            case XMediaplayerImpl.MEDIA_INFO_BUFFERING_END:
                for (IXmPlayerStatusListener listener : listeners) {
                    listener.onBufferingStop();
                }
                break;
            case XMediaplayerImpl.MEDIA_INFO_BUFFER_PROGRESS:
                for (IXmPlayerStatusListener listener : listeners) {
                    // extra carries the buffered percentage here.
                    listener.onBufferProgress(extra);
                }
                break;
            case XMediaplayerImpl.MEDIA_INFO_SEEK_COMPLETED:
                // A finished seek sends one progress update at once instead of waiting for the
                // next tick.
                notifyProgress();
                break;
            default:
                break;
        }
    }

    /**
     * The sound stopped playing (pause, stop, end or error).
     */
    private void onPlayingEnded() {
        handler.removeCallbacks(progressTask);
        // resumedAt is 0 when the sound was not playing, so ending twice adds no time. For
        // example, resumed at 10000 ms and paused at 25000 ms adds 15000 ms.
        if (resumedAt > 0) {
            playedMs += System.currentTimeMillis() - resumedAt;
            resumedAt = 0;
        }
        if (PlayerSettings.getInstance(this).isUpdateAppWidget()) {
            appWidget.updatePlayState(this);
        }
    }

    /**
     * The sound played to its end: it starts from the beginning next time, and the player goes on
     * by the play mode (single loop plays it again; at the end of the list nothing more plays,
     * unless a next page loads or the list loops).
     */
    private void onSoundComplete() {
        onPlayingEnded();
        PlayableModel model = getCurrentPlayableModel();
        // Marked unloaded and its position set to 0 before the listeners are called, so playing it
        // again starts from the beginning.
        prepared = false;
        saveProgress(model, 0);
        for (IXmPlayerStatusListener listener : listeners) {
            listener.onSoundPlayComplete(false);
        }
        // Single loop sends the finished play's record and loads the sound again from 0. Other
        // modes go through playNext, which reports the sound when it leaves it; when nothing
        // follows, the record is sent here and focus is given up.
        if (playMode == PlayMode.PLAY_MODEL_SINGLE_LOOP) {
            reportPlayed(getCurrentPlayableModel());
            prepareCurrent(true);
        } else if (!playNext()) {
            reportPlayed(getCurrentPlayableModel());
            audioFocusHandler.abandonAudioFocus();
        }
    }

    private void onPlayerError(XmPlayerException exception) {
        onPlayingEnded();
        // Unloads the sound and drops any pending start, so a later play loads it again.
        prepared = false;
        playWhenPrepared = false;
        boolean handled = false;
        for (IXmPlayerStatusListener listener : listeners) {
            // The answers are combined with |=, so every listener is called even after one has
            // handled the error.
            handled |= listener.onError(exception);
        }
        if (!handled) {
            // Only errors no listener handled go to NetworkRetryManager.
            NetworkRetryManager.shouldRetry(exception);
        }
    }

    private void notifyProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        for (IXmPlayerStatusListener listener : listeners) {
            listener.onPlayProgress(position, duration);
        }
    }

    // ---- paging ----

    private boolean canLoadMore() {
        Map<String, String> params = trackList.getParams();
        // Paging needs a track_base_url and a page made only of digits, for example "3"; a list
        // given without params never pages.
        return !noMorePages && params != null && !TextUtils.isEmpty(params.get("track_base_url"))
                && !TextUtils.isEmpty(params.get("page")) && TextUtils.isDigitsOnly(params.get("page"));
    }

    /**
     * Loads the page after the list's "page" (the last page it holds) through the list's params,
     * adds it to the list and plays its first sound. An empty page marks the list complete and
     * goes on as at the end of the list.
     */
    private void loadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        // The list is captured so that an answer arriving after setPlayList replaced it is
        // dropped; that replacement has already reset loadingMore.
        final CommonTrackList<Track> list = trackList;
        // For example, page "3" asks for page 4 on a copy of the params; the list's own page
        // becomes 4 only when that page comes back with tracks.
        final int nextPage = Integer.parseInt(list.getParams().get("page")) + 1;
        Map<String, String> request = new HashMap<>(list.getParams());
        request.put("page", String.valueOf(nextPage));
        ApiClient.getInstance().requestTrackList(request, new ResultCallback<CommonTrackList>() {
            @Override
            public void onSuccess(CommonTrackList result) {
                if (list != trackList) {
                    return;
                }
                loadingMore = false;
                List<Track> more = result == null ? null : result.getTracks();
                if (more == null || more.isEmpty()) {
                    noMorePages = true;
                    // An empty page in list-loop mode wraps to the first sound, as playNext does
                    // at the end of a complete list.
                    if (playMode == PlayMode.PLAY_MODEL_LIST_LOOP) {
                        playIndex(0, getCurrentPlayableModel());
                    }
                    return;
                }
                list.getParams().put("page", String.valueOf(nextPage));
                // The new tracks are appended to both lists at the same positions, and the first
                // of them plays at the old size. For example, 20 tracks plus 20 more plays index
                // 20.
                int first = playList.size();
                playList.addAll(more);
                list.getTracks().addAll(more);
                playIndex(first, getCurrentPlayableModel());
            }

            @Override
            public void onError(ErrorResponse error) {
                // A failed page only frees the next request. noMorePages stays false, so the next
                // playNext asks again.
                if (list == trackList) {
                    loadingMore = false;
                }
            }
        });
    }

    // ---- saved positions and statistics ----

    private void saveProgress(PlayableModel model, int position) {
        // Only resumable tracks keep a position; other sounds are neither saved nor read, so they
        // start at 0.
        if (isResumable(model)) {
            XmPlayerManager.getInstance(this).savePosition(model.getDataId(), position);
        }
    }

    private int savedProgress(PlayableModel model) {
        return isResumable(model) ? (int) XmPlayerManager.getInstance(this).getSavedPosition(model.getDataId()) : 0;
    }

    /**
     * Only tracks go on from where they were left; radio and live streams play what is on now.
     */
    private static boolean isResumable(PlayableModel model) {
        return model instanceof Track && ("track".equals(model.getKind()) || "paid_track".equals(model.getKind()));
    }

    /**
     * Sends the play record of the given sound when it has been played at all, and starts a new one.
     */
    private void reportPlayed(PlayableModel model) {
        // A stretch that is still playing is counted in before the totals are reset.
        if (resumedAt > 0) {
            playedMs += System.currentTimeMillis() - resumedAt;
        }
        long startTime = soundStartTime;
        int playedSecs = (int) (playedMs / 1000);
        // Cleared even when nothing is sent, so the next sound starts a fresh record.
        soundStartTime = 0;
        resumedAt = 0;
        playedMs = 0;
        // Less than one second of play sends nothing; for example, 999 ms gives playedSecs 0.
        if (model == null || startTime == 0 || playedSecs <= 0) {
            return;
        }
        // Whole seconds from the engine, or 0 when the sound is not loaded.
        int duration = (prepared ? player.getDuration() : 0) / 1000;
        XmPlayRecord record;
        if (model instanceof Schedule) {
            Schedule schedule = (Schedule) model;
            record = new XmPlayRecord(XmPlayRecord.TYPE_RADIO_SCHEDULE, schedule.getRadioId(), duration, playedSecs, startTime);
            record.setProgramScheduleId(schedule.getDataId());
            if (schedule.getRelatedProgram() != null) {
                record.setProgramId(schedule.getRelatedProgram().getProgramId());
            }
        } else if (model instanceof Radio) {
            Radio radio = (Radio) model;
            record = new XmPlayRecord(XmPlayRecord.TYPE_RADIO_SCHEDULE, radio.getDataId(), duration, playedSecs, startTime);
            record.setProgramScheduleId(radio.getScheduleID());
            record.setProgramId(radio.getProgramId());
        } else if ("live_flv".equals(model.getKind())) {
            record = new XmPlayRecord(XmPlayRecord.TYPE_LIVE, model.getDataId(), duration, playedSecs, startTime);
            record.setLiveRoomId(((Track) model).getLiveRoomId());
        } else {
            Track track = (Track) model;
            record = new XmPlayRecord(XmPlayRecord.TYPE_TRACK, track.getDataId(), duration, playedSecs, startTime);
            record.setRecSrc(track.getRecSrc());
            record.setRecTrack(track.getRecTrack());
            record.setPlaySource(track.getPlaySource());
        }
        PlayStatisticManager.getInstance().upLoadData(record);
    }
}
