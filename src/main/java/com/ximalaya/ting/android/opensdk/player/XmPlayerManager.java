/*
 * Acts as the process-wide front for the player. getInstance and release manage a single instance
 * under the class lock, and the service field is null until XmPlayerService calls
 * onServiceCreated. Listeners and the play mode are stored here first and copied into the service
 * when it connects, then removed from it on disconnect. Every control and query checks service, so
 * calls made while it is absent do nothing or return defaults. Radio schedules are fetched
 * asynchronously through RadioRequests, turned into Schedule items and started at the slot on air.
 * Saved positions live in SharedPreferences, and cache housekeeping goes through
 * XMediaPlayerConstants.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.RadioRequests;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.util.MediaUtils;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's handle on the player (one per process). init(true) starts XmPlayerService in this
 * process; once the service is created it reports here (onServiceCreated), the connect listeners
 * are called, and every call goes to it directly. Until then queries answer "nothing loaded" and
 * controls do nothing. Status listeners may be added at any time; they are handed to the service
 * when it is there.
 * <p>
 * Positions and durations are in milliseconds.
 */
public class XmPlayerManager {

    /**
     * Called from onServiceCreated once per connection. A listener added after the service has
     * connected is not called until the next connection.
     */
    public interface IConnectListener {
        void onConnected();
    }

    /**
     * Schedule request day names by day number (0 = Sunday), as the radio schedule API takes them.
     */
    private static final String[] WEEKDAYS = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};

    /**
     * Guarded by the class lock in both getInstance and release.
     */
    private static XmPlayerManager instance;

    /**
     * Holds the application context where one exists, so the long-lived instance does not keep an
     * Activity alive.
     */
    private final Context context;
    /**
     * Null means not connected. Every public call tests this field before it delegates to the
     * service.
     */
    private XmPlayerService service;
    /**
     * Kept here so that a mode set before connecting is still applied: onServiceCreated pushes it
     * to the service.
     */
    private PlayMode playMode = PlayMode.PLAY_MODEL_LIST;
    /**
     * Copy-on-write lists let onServiceCreated and disconnect iterate while other code adds or
     * removes listeners, without ConcurrentModificationException.
     */
    private final List<IConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<IXmPlayerStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IXmAdsStatusListener> adsListeners = new CopyOnWriteArrayList<>();

    private XmPlayerManager(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context is used only on the first call; later calls ignore it and return the existing
     * instance.
     */
    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context);
        }
        return instance;
    }

    /**
     * Lets go of the player: the instance is disconnected (disconnect()) and dropped; the next getInstance
     * makes a new one.
     */
    public static synchronized void release() {
        if (instance != null) {
            // disconnect removes the listeners from the service. The listener lists are then
            // dropped along with the instance, so a new instance starts with none.
            instance.disconnect();
            instance = null;
        }
    }

    // ---- connection ----

    /**
     * Whether the player service is there.
     */
    public boolean isConnected() {
        return service != null;
    }

    /**
     * With true, connects to the player service, starting it unless it runs already.
     */
    public void init(boolean init) {
        // Calling init(false), or calling init again after connecting, does nothing, so repeated
        // calls are harmless.
        if (!init || service != null) {
            return;
        }
        // If the service already runs in this process, the connection happens at once; otherwise
        // startService is called, and the connection happens when the service later calls
        // onServiceCreated.
        if (XmPlayerService.getInstance() != null) {
            onServiceCreated(XmPlayerService.getInstance());
        } else {
            context.startService(new Intent(context, XmPlayerService.class));
        }
    }

    /**
     * Called by XmPlayerService once it is created.
     */
    public void onServiceCreated(XmPlayerService service) {
        this.service = service;
        // The mode and listeners are pushed before the connect listeners fire, so code in
        // onConnected finds a fully set up service.
        service.setPlayMode(playMode);
        // Listeners added while disconnected were only stored in the lists; they are registered
        // with the service here.
        for (IXmPlayerStatusListener listener : statusListeners) {
            service.addPlayerStatusListener(listener);
        }
        for (IXmAdsStatusListener listener : adsListeners) {
            service.addAdsStatusListener(listener);
        }
        for (IConnectListener listener : connectListeners) {
            listener.onConnected();
        }
    }

    /**
     * Called by XmPlayerService when it ends.
     */
    public void onServiceDestroyed() {
        // The listener lists are kept, so a later onServiceCreated registers the same listeners
        // again.
        service = null;
    }

    /**
     * Disconnects from the service (which goes on running); init(true) connects again.
     */
    public void disconnect() {
        if (service != null) {
            // Removing the listeners stops the still-running service from calling into them; the
            // lists stay so that init(true) can restore them.
            for (IXmPlayerStatusListener listener : statusListeners) {
                service.removePlayerStatusListener(listener);
            }
            for (IXmAdsStatusListener listener : adsListeners) {
                service.removeAdsStatusListener(listener);
            }
            service = null;
        }
    }

    /**
     * Stops playback and ends the player service.
     */
    public void stopPlayerService() {
        if (service != null) {
            // Does not clear the service field itself; it becomes null only when the service calls
            // onServiceDestroyed.
            service.stopPlayerService();
        }
    }

    // ---- listeners ----

    public void addConnectListener(IConnectListener listener) {
        // Null and duplicate listeners are ignored. Connect listeners live only here and are never
        // handed to the service.
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeConnectListener(IConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        // Duplicates are detected with equals through contains, so the same listener is never
        // registered twice.
        if (listener == null || statusListeners.contains(listener)) {
            return;
        }
        statusListeners.add(listener);
        // When connected, the listener is registered at once; otherwise onServiceCreated registers
        // it later.
        if (service != null) {
            service.addPlayerStatusListener(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        // The listener is removed from the local list and, when connected, from the service;
        // removing one that is not present changes nothing.
        statusListeners.remove(listener);
        if (service != null) {
            service.removePlayerStatusListener(listener);
        }
    }

    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        if (listener == null || adsListeners.contains(listener)) {
            return;
        }
        adsListeners.add(listener);
        // Same pattern as status listeners: the listener is stored always and passed to the
        // service only while connected.
        if (service != null) {
            service.addAdsStatusListener(listener);
        }
    }

    public void removeAdsStatusListener(IXmAdsStatusListener listener) {
        adsListeners.remove(listener);
        if (service != null) {
            service.removeAdsStatusListener(listener);
        }
    }

    // ---- lists ----

    /**
     * Plays the tracks from index.
     */
    public void playList(List<Track> tracks, int index) {
        if (service != null && tracks != null) {
            // Passes null params, so this list carries no paging data. The last two arguments
            // follow this class's other calls: start playing, and do not keep a sound that is
            // already loaded.
            service.setPlayList(tracks, null, index, true, false);
        }
    }

    /**
     * Sets the tracks as the list with index as current sound, without starting it. A sound at
     * index that is the one loaded now goes on as it is; the player's own list (getPlayList()) given again
     * keeps its params, and with its current index changes nothing.
     */
    public void setPlayList(List<Track> tracks, int index) {
        if (service == null || tracks == null) {
            return;
        }
        // This is an identity test, so an equal copy of the player's list counts as a new list and
        // loses the params.
        boolean ownList = tracks == service.getPlayList();
        // The same list at the same index is already the current state, so nothing is sent to the
        // service.
        if (ownList && index == service.getCurrentIndex()) {
            return;
        }
        // A list the player already holds keeps its own paging params; any other list is given
        // none. The service is told not to start, and to keep the current sound if it is the one
        // at index.
        service.setPlayList(tracks, ownList ? getParams() : null, index, false, true);
    }

    /**
     * Plays the list from index; its params say how to load its next page
     * (track_base_url, page = the last page it holds, count ...).
     */
    public void playList(CommonTrackList trackList, int index) {
        if (service != null && trackList != null && trackList.getTracks() != null) {
            service.setPlayList(trackList.getTracks(), trackList.getParams(), index, true, false);
        }
    }

    /**
     * Like playList(CommonTrackList, int), but when the track at index is the one loaded now it goes on
     * without starting again (a re-ordered list).
     */
    public void playListKeepCurrent(CommonTrackList trackList, int index) {
        if (service != null && trackList != null && trackList.getTracks() != null) {
            service.setPlayList(trackList.getTracks(), trackList.getParams(), index, true, true);
        }
    }

    /**
     * Plays the radio's live stream.
     */
    public void playRadio(Radio radio) {
        if (service != null && radio != null) {
            // Wraps the radio as a one-element list, which is immutable, at index 0.
            service.setPlayList(Collections.singletonList(radio), null, 0, true, false);
        }
    }

    /**
     * Plays a radio's schedule list from index; -1 plays the programme on air now.
     */
    public void playSchedule(List<Schedule> schedules, int index) {
        if (service == null || schedules == null) {
            return;
        }
        // Only -1 is resolved against the clock; other values, even out-of-range ones, go to the
        // service unchanged.
        if (index == -1) {
            index = onAirIndex(schedules);
        }
        service.setPlayList(schedules, null, index, true, false);
    }

    /**
     * Loads the radio's schedule of the given day (0 = Sunday ... 6 = Saturday) and plays it from
     * index (-1: the programme on air). The programme on air plays the radio's live stream.
     */
    public void playRadioSchedule(final Radio radio, int weekday, final int index) {
        // A null radio or a weekday outside 0 to 6 returns without making any request; for
        // example, weekday 7 is rejected.
        if (radio == null || weekday < 0 || weekday >= WEEKDAYS.length) {
            return;
        }
        // The request is asynchronous, so the callback runs later, with index and radio captured
        // as finals.
        RadioRequests.getRadioSchedule(radio.getDataId(), WEEKDAYS[weekday], new ResultCallback<List<IOTSchedule>>() {
            @Override
            public void onSuccess(List<IOTSchedule> list) {
                // An empty or null result plays nothing, and onError also plays nothing, so a
                // failed fetch shows no effect.
                if (list == null || list.isEmpty()) {
                    return;
                }
                List<Schedule> schedules = new ArrayList<>();
                for (IOTSchedule iotSchedule : list) {
                    Schedule schedule = iotSchedule.asSchedule();
                    schedule.setRadioName(radio.getRadioName());
                    Program program = schedule.getRelatedProgram();
                    // Only the slot whose programme id equals the radio's current programme id
                    // gets the radio's live URLs. Its listen-back URL is set to the 64 AAC live
                    // URL, so that slot plays the live stream while other slots keep their own
                    // URLs.
                    if (program != null && program.getProgramId() == radio.getProgramId()) {
                        schedule.setListenBackUrl(radio.getRate64AacUrl());
                        program.setRate24AacUrl(radio.getRate24AacUrl());
                        program.setRate24TsUrl(radio.getRate24TsUrl());
                        program.setRate64AacUrl(radio.getRate64AacUrl());
                        program.setRate64TsUrl(radio.getRate64TsUrl());
                    }
                    schedules.add(schedule);
                }
                // playSchedule checks the service again, so if the player disconnected while the
                // request was pending, the fetched schedule is dropped.
                playSchedule(schedules, index);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    /**
     * The schedule whose "HH:mm" start and end enclose the time now; 0 when none does.
     */
    private static int onAirIndex(List<Schedule> schedules) {
        Calendar now = Calendar.getInstance();
        // The current time in the device's time zone as minutes since midnight; for example, 14:35
        // gives 875.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (int i = 0; i < schedules.size(); i++) {
            int start = minuteOfDay(schedules.get(i).getStartTime());
            int end = minuteOfDay(schedules.get(i).getEndTime());
            // A slot with an unreadable time is skipped and can never be chosen.
            if (start < 0 || end < 0) {
                continue;
            }
            if (end <= start) {
                // An end at or before the start is pushed into the next day. For 23:00 to 01:00
                // this gives 1380 to 1500, so 23:30 (1410) matches; for 00:00 to 00:00 it gives 0
                // to 1440, which covers the whole day.
                end += 24 * 60;
            }
            if (start <= minute && minute < end) {
                return i;
            }
        }
        // Also returned for an empty list, so the service then receives index 0.
        return 0;
    }

    /**
     * Minutes since midnight of a time given as "HH:mm" (a date before it is skipped); -1 when it
     * cannot be read.
     */
    private static int minuteOfDay(String time) {
        if (time == null) {
            return -1;
        }
        String clock = time.trim();
        int space = clock.lastIndexOf(' ');
        if (space >= 0) {
            // Keeps only the text after the last space, so a date-and-time value is reduced to its
            // clock part.
            clock = clock.substring(space + 1);
        }
        String[] parts = clock.split(":");
        try {
            // Example: "08:30" gives 8*60+30 = 510, and in "08:30:00" the seconds are ignored.
            // Text with no colon throws ArrayIndexOutOfBoundsException, and non-digits throw
            // NumberFormatException; both end in the catch below.
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Puts the track in place of the list's track with the same id (new play info); when it is the
     * current one it is loaded again on the next play.
     */
    public void updateTrackInPlayList(Track track) {
        if (service != null && track != null) {
            // The service matches the list entry by the track's id.
            service.updateTrackInPlayList(track);
        }
    }

    public int getCurrentIndex() {
        // Returns -1 when not connected, which a caller can tell apart from a real index.
        return service == null ? -1 : service.getCurrentIndex();
    }

    public int getPlayListSize() {
        // Goes through getPlayList, so this is 0 both when disconnected and when the service has
        // no list.
        List<Track> tracks = getPlayList();
        return tracks == null ? 0 : tracks.size();
    }

    /**
     * The list as tracks (radios and schedules converted).
     */
    public List<Track> getPlayList() {
        return service == null ? null : service.getPlayList();
    }

    public CommonTrackList getCommonTrackList() {
        return service == null ? null : service.getTrackList();
    }

    /**
     * The list's params (null when it was given without).
     */
    public Map<String, String> getParams() {
        // Reads the params from the service's CommonTrackList, the same object getCommonTrackList
        // returns.
        return service == null ? null : service.getTrackList().getParams();
    }

    // ---- current sound ----

    /**
     * The current sound as it was given (a Track, Schedule or Radio); null when there is none.
     */
    public PlayableModel getCurrSound() {
        return service == null ? null : service.getCurrentPlayableModel();
    }

    /**
     * The current sound as a Track: with ignoreKind, a radio or schedule comes converted; without,
     * only a track is returned (else null).
     */
    public Track getCurrSoundIgnoreKind(boolean ignoreKind) {
        PlayableModel model = getCurrSound();
        if (ignoreKind) {
            return MediaUtils.toTrack(model);
        }
        // instanceof is false for null, so this is null both when nothing is loaded and when the
        // sound is a radio or a schedule.
        return model instanceof Track ? (Track) model : null;
    }

    /**
     * The current sound: as a Track with asTrack, else as it was given.
     */
    public PlayableModel getCurrSound(boolean asTrack) {
        // true gives the converted Track; false gives the model exactly as the service holds it.
        return asTrack ? getCurrSoundIgnoreKind(true) : getCurrSound();
    }

    // ---- controls ----

    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    /**
     * Whether an ad file plays (see playAdsFile(String)).
     */
    public boolean isAdsActive() {
        return service != null && service.isAdsActive();
    }

    /**
     * Plays the audio file at path as an ad: the current sound is paused meanwhile, the ad
     * listeners hear of it, and pausing the player ends it.
     */
    public void playAdsFile(String path) {
        // A null path is ignored, just as calls made while disconnected are.
        if (service != null && path != null) {
            service.playAdsFile(path);
        }
    }

    /**
     * Plays: resumes the current sound, or loads and plays it.
     */
    public void play() {
        if (service != null) {
            service.play();
        }
    }

    public void pause() {
        if (service != null) {
            service.pause();
        }
    }

    /**
     * Stops; playing again loads the sound again from where it stopped.
     */
    public void stop() {
        if (service != null) {
            service.stop();
        }
    }

    /**
     * Plays the previous sound; false when there is none.
     */
    public boolean playPrevious() {
        // Returns false when disconnected, which is the same answer as having no previous sound.
        return service != null && service.playPrevious();
    }

    /**
     * Plays the next sound by the play mode (loading the list's next page at its end); false when
     * there is none.
     */
    public boolean playNext() {
        return service != null && service.playNext();
    }

    public boolean hasNext() {
        return service != null && service.hasNext();
    }

    public boolean hasPre() {
        return service != null && service.hasPre();
    }

    /**
     * Seeks the current sound to position (ms).
     */
    public void seekTo(int position) {
        if (service != null) {
            service.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        // Returns 0 when disconnected, the same value as a sound at its start.
        return service == null ? 0 : service.getPlayCurrPosition();
    }

    /**
     * Duration of the current sound (0 until it is loaded).
     */
    public int getDuration() {
        return service == null ? 0 : service.getDuration();
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode mode) {
        // A null mode is ignored. Otherwise the mode is stored even while disconnected, and
        // onServiceCreated pushes it to the service later.
        if (mode == null) {
            return;
        }
        playMode = mode;
        if (service != null) {
            service.setPlayMode(mode);
        }
    }

    // ---- saved positions ----

    private SharedPreferences positions() {
        // Every call asks for the same private preferences file by name; each key is a track id in
        // decimal.
        return context.getSharedPreferences("xm_player_positions", Context.MODE_PRIVATE);
    }

    /**
     * Where the track was left (ms), 0 when nowhere.
     */
    public int getSavedPosition(long trackId) {
        // Example: track id 123 is looked up under the key "123"; an unknown id gives 0.
        return positions().getInt(String.valueOf(trackId), 0);
    }

    public void savePosition(long trackId, int position) {
        // apply writes to disk in the background, but the new value is visible at once to
        // getSavedPosition through the same preferences.
        positions().edit().putInt(String.valueOf(trackId), position).apply();
    }

    // ---- cache ----

    /**
     * Deletes the player's cached files.
     */
    public void clearPlayCache() {
        if (XMediaPlayerConstants.getCacheDir() == null) {
            // The cache directory is reset before it is listed, so clearing works even when the
            // player has not yet set its cache up.
            XMediaPlayerConstants.resetCacheDir(context);
        }
        File[] files = XMediaPlayerConstants.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the directory's direct entries are deleted. File.delete removes only files
                // and empty directories, and its result is not checked.
                file.delete();
            }
        }
    }

    /**
     * Bytes in the player's cache (0 before the player has set its cache up).
     */
    public static long getPlayCacheSize() {
        // This method is static and cannot reset the cache directory, so it reports 0 until the
        // directory exists.
        File dir = XMediaPlayerConstants.getCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        long size = 0;
        if (files != null) {
            for (File file : files) {
                // Adds up file lengths at the top level only; a subdirectory's length does not
                // include its contents.
                size += file.length();
            }
        }
        return size;
    }
}
