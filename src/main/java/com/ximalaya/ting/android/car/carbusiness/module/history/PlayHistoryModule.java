/*
 * Turns player and login events into play-history records, kept locally in PlayHistoryStore and,
 * for logged-in users, uploaded through PlayHistoryApi. The player callbacks registered in attach
 * update shared progress fields (position, start time, progress flag, content kind), and
 * saveHistory reads those fields to build a track or radio record. A single two-second throttle
 * timestamp gates both saveHistory and saveHistoryForKind, and each play start resets it. Two
 * listener lists report changes: the primary list hears about uploads, logged-out track saves and
 * login changes, and the secondary list hears about radio saves. The record CRUD methods are
 * passed straight to a separate PlayHistoryModuleImpl instance.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.LazySingleton;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.PlayerStatusAdapter;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTImage;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.ModelConverter;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryModule extends BaseModule implements PlayHistoryModule2 {

    /**
     * Primary listeners. notifyListeners calls them after a successful upload, after a track save
     * while logged out, and after any login change. addListener keeps duplicates out.
     */
    private List<PlayHistoryListener> listeners = new ArrayList<>();
    /**
     * Secondary listeners. notifySecondaryListeners calls them only after a radio (kind 2) record
     * is written to the local store.
     */
    private List<PlayHistoryListener> secondaryListeners = new ArrayList<>();
    /**
     * The constructor is private, so getInstance through this LazySingleton is the only way to
     * obtain the module.
     */
    private static final LazySingleton<PlayHistoryModule> factory = new LazySingleton<PlayHistoryModule>() {
        @Override
        protected PlayHistoryModule createModule() {
            return new PlayHistoryModule();
        }
    };
    /**
     * Starts at construction time, so a save attempted less than two seconds after the module is
     * created fails the throttle. A value of -1 (set by resetThrottle) lets the next check pass.
     */
    private long lastThrottleTime = System.currentTimeMillis();
    private boolean recordingActive = false;
    private PlayerStatusAdapter playerListener;
    private XmPlayerManager playerManager;
    private LoginListener loginListener;

    /**
     * Last playback position reported by onPlayProgress, in milliseconds. onSoundSwitch sets it to
     * -1.
     */
    private long currentPosition = 0;
    /**
     * Position at the last progress-triggered save. A negative value, set on sound switch, forces
     * the next progress event to save immediately.
     */
    private long lastSavedPosition = 0;
    /**
     * Passed to saveHistory as forcePlayedTimeSaved, so nothing is recorded for an item until at
     * least one progress event has arrived. It is cleared on sound switch.
     */
    private boolean hasProgress = false;
    /**
     * Wall-clock millisecond time of the first progress event for the current item. A value of -1
     * means it is not set yet.
     */
    private long startTime = -1;
    // 1 = track, 2 = radio/schedule, -1 = unknown
    private int playKind = 1;

    private PlayHistoryModule() {
    }

    public static PlayHistoryModule getInstance() {
        return factory.get();
    }

    /**
     * shouldSaveNow compares now - lastThrottleTime with 2000. With -1 stored, the difference is
     * larger than 2000, so the next save passes the throttle.
     */
    public void resetThrottle() {
        this.lastThrottleTime = -1;
    }

    /**
     * Maps the player's current sound to a content kind: "schedule" or "radio" gives 2, "track"
     * gives 1. Any other kind, or no current sound, gives -1, and saveHistory then records
     * nothing.
     */
    private int getPlayKind() {
        PlayableModel playableModel = XmPlayerManager.getInstance(getAppContext()).getCurrSound();
        if (playableModel == null) {
            return -1;
        }
        if (TextUtils.equals(playableModel.getKind(), "schedule") || TextUtils.equals(playableModel.getKind(), "radio")) {
            return 2;
        } else if (TextUtils.equals(playableModel.getKind(), "track")) {
            return 1;
        }
        return -1;
    }

    /**
     * Checks and consumes the throttle window in one step. Example: with lastThrottleTime 10000, a
     * call at 11500 returns false and leaves the stamp alone. A call at 12001 returns true and
     * moves the stamp to 12001, so a further call at 13000 fails.
     */
    private boolean shouldSaveNow() {
        long now = System.currentTimeMillis();
        if (now - lastThrottleTime > 2 * 1000) {
            lastThrottleTime = now;
            return true;
        }
        return false;
    }


    /**
     * Called on every play start, with no throttle. It stores only radio or schedule items,
     * through addRadioRecord, and returns after a log line for anything else.
     */
    private void saveRadioHistory(PlayableModel playableModel) {
        if (playableModel == null || (!"radio".equals(playableModel.getKind()) && !"schedule".equals(playableModel.getKind()))) {
            Log.i("PlayHistoryModule", "PlayHistoryModule,saveRadioForMainPageRadio: save failed because " +
                    (playableModel == null ? "playmodel == null" : " playkind is" + playableModel.getKind()));
            return;
        }
        IOTHistoryPlayRecordFull record = new IOTHistoryPlayRecordFull();
        record.setPlayedSecs(0);
        record.setEndedAt(System.currentTimeMillis());
        Schedule schedule;
        // Every accepted model type is converted to a Schedule, so the radio fields below come
        // from one source. A type the converters do not cover leaves null, which the next check
        // rejects.
        if (playableModel instanceof Track) {
            schedule = ModelConverter.trackToSchedule((Track) playableModel);
        } else if (playableModel instanceof Schedule) {
            schedule = (Schedule) playableModel;
        } else if (playableModel instanceof Radio) {
            schedule = ModelConverter.radioToSchedule((Radio) playableModel);
        } else {
            schedule = null;
        }
        // A radio id of 0 is treated as having no radio to record.
        if (schedule == null || schedule.getRadioId() == 0) {
            Log.i("PlayHistoryModule", "PlayHistoryModule,saveRadioForMainPageRadio: save failed becaues " +
                    (schedule == null ? "schedule is null" : "schedule.getradioid == 0"));
            return;
        }
        IOTRadio radio = new IOTRadio();
        radio.setId(schedule.getRadioId());
        radio.setName(schedule.getRadioName());
        radio.setKind("radio");
        radio.setPlayCount(schedule.getRadioPlayCount());
        // Both the large and small cover come from the related program's background picture. When
        // there is no related program, the radio keeps only its id, name, kind and play count.
        if (schedule.getRelatedProgram() != null) {
            radio.setLargeCoverUrl(schedule.getRelatedProgram().getBackPicUrl());
            radio.setSmallCoverUrl(schedule.getRelatedProgram().getBackPicUrl());
            radio.setPlayingProgramId(schedule.getRelatedProgram().getProgramId());
            radio.setPlayingProgramName(schedule.getRelatedProgram().getProgramName());
        }

        IOTProgram program = new IOTProgram();
        // The cover and program fields above are set only when getRelatedProgram is present;
        // this check guards the program fields.
        if (schedule.getRelatedProgram() != null) {
            program.setId(schedule.getRelatedProgram().getProgramId());
            program.setProgramName(schedule.getRelatedProgram().getProgramName());
            program.setKind("schedule");
            program.setUpdatedAt(schedule.getRelatedProgram().getUpdateAt());
        }
        record.setRadio(radio);
        record.setProgram(program);
        Log.i("PlayHistoryModule", "PlayHistoryModule,saveRadioForMainPageRadio: now save " + radio.getName());
        PlayHistoryStore.getInstance().addRadioRecord(radio);
    }

    /**
     * Builds and saves one history record for playableModel. duration is the played time in
     * seconds, startTime is the startedAt wall-clock value, and kind must be 1 (track) or 2
     * (radio); any other kind returns with nothing saved. The record is saved only if a model is
     * given, forcePlayedTimeSaved is true and the throttle allows it.
     */
    private void saveHistory(PlayableModel playableModel, long startTime, int duration, int kind, boolean forcePlayedTimeSaved) {
        // The throttle is checked before the other conditions. A call that is then rejected for a
        // null model or missing progress has still moved the throttle stamp.
        boolean isSaveNow = shouldSaveNow();

        if (playableModel == null || !forcePlayedTimeSaved || !isSaveNow) {
            return;
        }
        Log.v("mmmmmmm", "playableModel.getDataId():" + playableModel.getDataId());

        IOTHistoryPlayRecordFull iotHistoryPlayRecordFull = new IOTHistoryPlayRecordFull();
        iotHistoryPlayRecordFull.setContentType(kind);
        iotHistoryPlayRecordFull.setPlayedSecs(duration);
        iotHistoryPlayRecordFull.setStartedAt(startTime);
        iotHistoryPlayRecordFull.setEndedAt(System.currentTimeMillis());
        LoginService loginService = ModuleRegistry.get(LoginService.class);
        // Track branch. The model is converted to a Track. The record is dropped unless the track
        // has a non-zero data id and an album, because the album and track entries are both built
        // from it.
        if (kind == 1) {
            Track track;
            if (playableModel instanceof Track) {
                track = (Track) playableModel;
            } else if (playableModel instanceof Schedule) {
                track = ModelConverter.scheduleToTrack((Schedule) playableModel);
            } else if (playableModel instanceof Radio) {
                track = ModelConverter.radioToTrack((Radio) playableModel, false);
            } else {
                track = null;
            }
            if (track == null || track.getDataId() == 0 || track.getAlbum() == null) {
                return;
            }
            if (track.getAlbum() != null) {
                IOTAlbumPay iotAlbumPay = new IOTAlbumPay();
                iotAlbumPay.setId(track.getAlbum().getAlbumId());
                iotAlbumPay.setTitle(track.getAlbum().getAlbumTitle());
                iotAlbumPay.setKind("album");
                // The same middle-size album cover image is used for the large, middle and small
                // slots.
                IOTCover cover = new IOTCover();
                IOTImage image = new IOTImage();
                image.setUrl(track.getAlbum().getCoverUrlMiddle());
                cover.setLarge(image);
                cover.setMiddle(image);
                cover.setSmall(image);
                iotAlbumPay.setCover(cover);
                iotHistoryPlayRecordFull.setAlbum(iotAlbumPay);
            }

            Log.v("mmmmmmm", "track.getDataId():" + track.getDataId());

            IOTTrackFull iotTrackFull = new IOTTrackFull();
            iotTrackFull.setId(track.getDataId());
            iotTrackFull.setTitle(track.getTrackTitle());
            iotTrackFull.setKind(track.getKind());
            iotTrackFull.setDuration(track.getDuration());
            IOTImage image = new IOTImage();
            image.setUrl(track.getCoverUrlMiddle());
            iotTrackFull.setImage(image);
            if (track.getAlbum() != null) {
                iotTrackFull.setAlbumId(track.getAlbum().getAlbumId());
            }
            iotHistoryPlayRecordFull.setTrack(iotTrackFull);

            // The record is stored locally before any upload, so the local history has it whatever
            // the network result.
            PlayHistoryStore.getInstance().addHistoryRecord(iotHistoryPlayRecordFull);

            // When logged in, primary listeners are notified only after the upload succeeds; an
            // upload error is only logged. When logged out, they are notified at once after the
            // local save.
            if (loginService.isLogin()) {
                // A one-element list, built as an anonymous ArrayList subclass, because addRecords
                // takes a list.
                PlayHistoryApi.getInstance().addRecords(new ArrayList<IOTHistoryPlayRecordFull>() {{
                    add(iotHistoryPlayRecordFull);
                }}, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        notifyListeners();
                        Log.v("mmmmmmm", "success");
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        Log.v("mmmmmmm", "error:" + error.getMessage());
                    }
                });
            } else {
                notifyListeners();
            }
        } else if (kind == 2) {
            Schedule schedule;
            if (playableModel instanceof Track) {
                schedule = ModelConverter.trackToSchedule((Track) playableModel);
            } else if (playableModel instanceof Schedule) {
                schedule = (Schedule) playableModel;
            } else if (playableModel instanceof Radio) {
                schedule = ModelConverter.radioToSchedule((Radio) playableModel);
            } else {
                schedule = null;
            }
            if (schedule == null || schedule.getRadioId() == 0) {
                return;
            }
            IOTRadio radio = new IOTRadio();
            radio.setId(schedule.getRadioId());
            radio.setName(schedule.getRadioName());
            radio.setKind("radio");
            radio.setPlayCount(schedule.getRadioPlayCount());
            if (schedule.getRelatedProgram() != null) {
                radio.setLargeCoverUrl(schedule.getRelatedProgram().getBackPicUrl());
                radio.setSmallCoverUrl(schedule.getRelatedProgram().getBackPicUrl());
                radio.setPlayingProgramId(schedule.getRelatedProgram().getProgramId());
                radio.setPlayingProgramName(schedule.getRelatedProgram().getProgramName());
            }

            IOTProgram program = new IOTProgram();
            if (schedule.getRelatedProgram() != null) {
                program.setId(schedule.getRelatedProgram().getProgramId());
                program.setProgramName(schedule.getRelatedProgram().getProgramName());
                program.setKind("schedule");
                program.setUpdatedAt(schedule.getRelatedProgram().getUpdateAt());
            }
            iotHistoryPlayRecordFull.setRadio(radio);
            iotHistoryPlayRecordFull.setProgram(program);
            // The upload here is started before the local store write. Its success notifies the
            // primary listeners, while the secondary listeners are notified right after the local
            // write, whether or not the user is logged in.
            if (loginService.isLogin()) {
                PlayHistoryApi.getInstance().addRecords(new ArrayList<IOTHistoryPlayRecordFull>(1) {{
                    add(iotHistoryPlayRecordFull);
                }}, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        notifyListeners();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                    }
                });
            }
            PlayHistoryStore.getInstance().addHistoryRecord(iotHistoryPlayRecordFull);
            notifySecondaryListeners();
        }
    }

    /**
     * Writes a record for playableModel to the local store only, with no upload, no played seconds
     * and no start time; only endedAt is set. It passes through the same two-second throttle as
     * saveHistory. The track kind notifies nobody, and the radio kind notifies the secondary
     * listeners.
     */
    private void saveHistoryForKind(PlayableModel playableModel, int kind) {
        if (playableModel == null || !shouldSaveNow()) {
            return;
        }

        IOTHistoryPlayRecordFull iotHistoryPlayRecordFull = new IOTHistoryPlayRecordFull();
        iotHistoryPlayRecordFull.setEndedAt(System.currentTimeMillis());
        LoginService loginService = ModuleRegistry.get(LoginService.class);
        if (kind == 1) {
            Track track;
            if (playableModel instanceof Track) {
                track = (Track) playableModel;
            } else if (playableModel instanceof Schedule) {
                track = ModelConverter.scheduleToTrack((Schedule) playableModel);
            } else if (playableModel instanceof Radio) {
                track = ModelConverter.radioToTrack((Radio) playableModel, false);
            } else {
                track = null;
            }
            if (track == null || track.getDataId() == 0 || track.getAlbum() == null) {
                return;
            }
            if (track.getAlbum() != null) {
                IOTAlbumPay iotAlbumPay = new IOTAlbumPay();
                iotAlbumPay.setId(track.getAlbum().getAlbumId());
                iotAlbumPay.setTitle(track.getAlbum().getAlbumTitle());
                iotAlbumPay.setKind("album");
                IOTCover cover = new IOTCover();
                IOTImage image = new IOTImage();
                image.setUrl(track.getAlbum().getCoverUrlMiddle());
                cover.setLarge(image);
                cover.setMiddle(image);
                cover.setSmall(image);
                iotAlbumPay.setCover(cover);
                iotHistoryPlayRecordFull.setAlbum(iotAlbumPay);
            }

            IOTTrackFull iotTrackFull = new IOTTrackFull();
            iotTrackFull.setId(track.getDataId());
            iotTrackFull.setTitle(track.getTrackTitle());
            iotTrackFull.setKind(track.getKind());
            iotTrackFull.setDuration(track.getDuration());
            IOTImage image = new IOTImage();
            image.setUrl(track.getCoverUrlMiddle());
            iotTrackFull.setImage(image);
            if (track.getAlbum() != null) {
                iotTrackFull.setAlbumId(track.getAlbum().getAlbumId());
            }
            iotHistoryPlayRecordFull.setTrack(iotTrackFull);
            PlayHistoryStore.getInstance().addHistoryRecord(iotHistoryPlayRecordFull);
        } else if (kind == 2) {
            Schedule schedule;
            if (playableModel instanceof Track) {
                schedule = ModelConverter.trackToSchedule((Track) playableModel);
            } else if (playableModel instanceof Schedule) {
                schedule = (Schedule) playableModel;
            } else if (playableModel instanceof Radio) {
                schedule = ModelConverter.radioToSchedule((Radio) playableModel);
            } else {
                schedule = null;
            }
            if (schedule == null || schedule.getRadioId() == 0) {
                return;
            }
            IOTRadio radio = new IOTRadio();
            radio.setId(schedule.getRadioId());
            radio.setName(schedule.getRadioName());
            radio.setKind("radio");
            radio.setPlayCount(schedule.getRadioPlayCount());
            // Unlike the other radio builders, this one reads the related program's cover and
            // playing fields without checking that the program is present.
            radio.setLargeCoverUrl(schedule.getRelatedProgram().getBackPicUrl());
            radio.setSmallCoverUrl(schedule.getRelatedProgram().getBackPicUrl());
            radio.setPlayingProgramId(schedule.getRelatedProgram().getProgramId());
            radio.setPlayingProgramName(schedule.getRelatedProgram().getProgramName());

            IOTProgram program = new IOTProgram();
            if (schedule.getRelatedProgram() != null) {
                program.setId(schedule.getRelatedProgram().getProgramId());
                program.setProgramName(schedule.getRelatedProgram().getProgramName());
                program.setKind("schedule");
                program.setUpdatedAt(schedule.getRelatedProgram().getUpdateAt());
            }
            iotHistoryPlayRecordFull.setRadio(radio);
            iotHistoryPlayRecordFull.setProgram(program);
            PlayHistoryStore.getInstance().addHistoryRecord(iotHistoryPlayRecordFull);
            notifySecondaryListeners();
        }
    }


    /**
     * Registers the player status adapter and the login listener. It must run before release,
     * which unregisters both through playerManager.
     */
    @Override
    public void attach(Context context) {
        playerManager = XmPlayerManager.getInstance(context);
        playerManager.addPlayerStatusListener(this.playerListener = new PlayerStatusAdapter() {
            @Override
            public void onPlayStart() {
                // Each play start saves the playlist and index, reopens the throttle, and records
                // the radio snapshot.
                super.onPlayStart();
                syncPlaylist();
                resetThrottle();
                saveRadioHistory(playerManager.getCurrSound(false));
            }

            @Override
            public void onPlayPause() {
                super.onPlayPause();
                // The position is snapshotted as the saved position, then passed as seconds.
                // Example: 125900 ms divided by 1000 gives 125, because long division truncates
                // before Math.round sees it.
                lastSavedPosition = currentPosition;
                saveHistory(playerManager.getCurrSound(true), startTime, Math.round(lastSavedPosition / 1000L), playKind, hasProgress);
            }

            @Override
            public void onPlayStop() {
                super.onPlayStop();
                lastSavedPosition = currentPosition;
                saveHistory(playerManager.getCurrSound(true), startTime, Math.round(lastSavedPosition / 1000L), playKind, hasProgress);
            }

            @Override
            public void onPlayProgress(int currPos, int duration) {
                super.onPlayProgress(currPos, duration);
                hasProgress = true;
                currentPosition = currPos;
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }

                /**
                 * 播出进度改变后 如果与上次保存的进度差距超过1分钟，则保存
                 ***/
                if (lastSavedPosition < 0 || Math.abs(currentPosition - lastSavedPosition) > 60 * 1000) {
                    // playKind is refreshed only here, when a progress-driven save fires. Example:
                    // last saved 30000 and currPos 91000 give a gap of 61000, which is above
                    // 60000, so the item is saved at 91 s. Seeking backward by more than a minute
                    // also triggers a save, because the gap is taken as an absolute value.
                    lastSavedPosition = currentPosition;
                    playKind = getPlayKind();

                    saveHistory(playerManager.getCurrSound(true), startTime, Math.round(lastSavedPosition / 1000L), playKind, hasProgress);
                }
            }

            @Override
            public void onSoundPlayComplete(boolean isNext) {
                super.onSoundPlayComplete(isNext);
                // On completion the full duration is recorded as the position, so the item is
                // saved as played to the end. lastSavedPosition is left unchanged.
                currentPosition = playerManager.getDuration();
                saveHistory(playerManager.getCurrSound(), startTime, Math.round(currentPosition / 1000L), playKind, hasProgress);
            }

            @Override
            public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
                super.onSoundSwitch(oldModel, newModel);
                // The outgoing item is saved with the accumulated state before the fields are
                // reset. The reset values make the next progress event start a new session: a new
                // startTime, an immediate save because lastSavedPosition is below zero, and a
                // recomputed playKind.
                saveHistory(oldModel, startTime, Math.round(currentPosition / 1000L), playKind, hasProgress);
                saveHistoryForKind(newModel, playKind);
                currentPosition = -1;
                lastSavedPosition = -1;
                startTime = -1;
                hasProgress = false;
                // Until that first progress save, playKind stays -1. A pause or stop in that gap
                // therefore reaches saveHistory with a kind it ignores.
                playKind = -1;
            }
        });

        // Login, logout and user change each wipe the local history and tell the primary
        // listeners, so one account's history is not shown to another. refreshLoginInfo leaves the
        // history as it is.
        loginListener = new LoginListener() {
            @Override
            public void refreshLoginInfo(LoginInfoModel loginInfoModel) {

            }

            @Override
            public void onLogout(LoginInfoModel oldLoginInfo) {
                PlayHistoryStore.getInstance().clearHistory();
                notifyListeners();
            }

            @Override
            public void onLogin(LoginInfoModel newLoginInfo) {
                PlayHistoryStore.getInstance().clearHistory();
                notifyListeners();
            }

            @Override
            public void onUserChange(LoginInfoModel oldLoginInfo, LoginInfoModel newLoginInfo) {
                PlayHistoryStore.getInstance().clearHistory();
                notifyListeners();
            }
        };
        ModuleRegistry.get(LoginService.class).addLoginListener(loginListener);
    }

    /**
     * Saves the player's current track list and index as the last playlist, but only when the list
     * has at least one track. With an empty list, the index read above is dropped too.
     */
    private void syncPlaylist() {
        CommonTrackList<Track> history = playerManager.getCommonTrackList();
        int last = playerManager.getCurrentIndex();
        if (history == null || history.getTracks() == null || history.getTracks().size() == 0) {
            return;
        }
        PlayHistoryStore.getInstance().saveLastPlayList(history);
        PlayHistoryStore.getInstance().setLastPlayIndex(last);
    }

    /**
     * Expects attach to have run, since playerManager is used directly here. Only the login
     * listener reference is cleared afterwards.
     */
    @Override
    public void release() {
        playerManager.removePlayerStatusListener(playerListener);
        ModuleRegistry.get(LoginService.class).removeLoginListener(loginListener);
        this.loginListener = null;
    }

    /**
     * Passes the record to the implementation and relays its success or error to the caller's
     * callback unchanged. callback must be non-null, because both outcomes call it.
     */
    @Override
    public void addRecord(IOTHistoryPlayRecordFull record, ResultCallback<Void> callback) {
        ServiceHolder.getService().addRecord(record, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ErrorResponse error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Like the remaining history queries and deletions, this hands the caller's callback directly
     * to the implementation.
     */
    @Override
    public void fetchRecords(ResultCallback<IOTPage<IOTHistoryPlayRecordFull>> callback) {
        ServiceHolder.getService().fetchRecords(callback);
    }

    @Override
    public void deleteRecord(IOTHistoryPlayRecordFull record, ResultCallback<Void> callback) {
        ServiceHolder.getService().deleteRecord(record, callback);
    }

    @Override
    public void deleteRecords(List<IOTHistoryPlayRecordFull> records, ResultCallback<Void> callback) {
        ServiceHolder.getService().deleteRecords(records, callback);
    }

    @Override
    public void fetchLastPlayList(ResultCallback<CommonTrackList<Track>> callback) {
        ServiceHolder.getService().fetchLastPlayList(callback);
    }

    /**
     * Returns whatever index the implementation reports, with no check here.
     */
    @Override
    public int getLastPlayIndex() {
        return ServiceHolder.getService().getLastPlayIndex();
    }

    /**
     * Duplicates are found with contains, which uses equals, so the same listener is never called
     * twice for one change.
     */
    @Override
    public void addListener(PlayHistoryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    @Override
    public void removeListener(PlayHistoryListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The secondary list has the same no-duplicate rule as the primary one but is notified only
     * for radio saves.
     */
    @Override
    public void registerChangeListener(PlayHistoryListener listener) {
        if (!secondaryListeners.contains(listener)) {
            secondaryListeners.add(listener);
        }
    }

    @Override
    public void unregisterChangeListener(PlayHistoryListener listener) {
        if (secondaryListeners.contains(listener)) {
            secondaryListeners.remove(listener);
        }
    }

    /**
     * Listeners are called in the order they were added, on whatever thread triggered the change:
     * the player callback, the upload callback or the login callback.
     */
    private void notifyListeners() {
        for (PlayHistoryListener listener : listeners) {
            listener.onChange();
        }
    }

    private void notifySecondaryListeners() {
        for (PlayHistoryListener listener : secondaryListeners) {
            listener.onChange();
        }
    }

    /**
     * The PlayHistoryModuleImpl is created once, when this holder class is first used by a
     * delegating method, not when the module is built.
     */
    private static class ServiceHolder {
        private static PlayHistoryModule2 service = new PlayHistoryModuleImpl();

        private static PlayHistoryModule2 getService() {
            return service;
        }
    }
}
