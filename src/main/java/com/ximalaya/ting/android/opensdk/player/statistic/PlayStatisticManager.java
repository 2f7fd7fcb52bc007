/*
 * Keeps a capped in-memory history of played tracks, radio schedules and live sessions, reports it
 * to the server, and falls back to SharedPreferences when a report fails. Each upLoadData call
 * turns one XmPlayRecord into a typed record, appends it to the matching list, serializes that
 * whole list and posts it. A failed post writes the list to a preferences file for its type; a
 * successful post clears both the list and the file. When the singleton is built it reads the
 * three saved strings and posts them in one batch, reloading them into the lists if that batch
 * fails.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.model.RestResponse;
import com.ximalaya.ting.android.opensdk.model.history.IotXmPlayLiveRecord;
import com.ximalaya.ting.android.opensdk.model.history.IotXmPlayRadioRecord;
import com.ximalaya.ting.android.opensdk.model.history.IotXmPlayTrackRecord;
import com.ximalaya.ting.android.opensdk.model.history.XmPlayRecord;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * There is a single instance reached through getInstance. release tears it down, so the next
 * getInstance builds a new one and repeats the startup resend.
 */
public class PlayStatisticManager implements IXmPlayStatisticUpload {
    /**
     * Background thread that the constructor starts and release stops; the handler is bound to its
     * looper.
     */
    private HandlerThread handlerThread;

    private static PlayStatisticManager instance = null;

    private Handler handler;

    /**
     * Creates the instance lazily, checking once without the lock and again inside it, so only the
     * first caller that finds it null constructs it. Later calls return the same object until
     * release sets it back to null.
     */
    public static PlayStatisticManager getInstance() {
        if (instance == null) {
            synchronized (PlayStatisticManager.class) {
                if (instance == null) {
                    instance = new PlayStatisticManager();
                }
            }
        }
        return instance;
    }

    /**
     * The thread is started before the handler is built because HandlerThread.getLooper returns
     * null for a thread that has not been started. The resend that follows does anything only if
     * the player service already exists at this moment.
     */
    private PlayStatisticManager() {
        handlerThread = new HandlerThread("statistics-manager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        //首先回传一次上次失败的记录
        resendSavedRecords();
    }

    /**
     * One list per play type, each holding at most 200 records with the oldest at the head.
     * restoreRecords replaces these lists wholesale, and a successful upload of that type empties
     * them.
     */
    private LinkedList<IotXmPlayTrackRecord> trackRecords = new LinkedList<>();
    private LinkedList<IotXmPlayRadioRecord> radioRecords = new LinkedList<>();
    private LinkedList<IotXmPlayLiveRecord> liveRecords = new LinkedList<>();

    /**
     * The type checks run in the order track, radio, live, so a record is filed under the first
     * type it reports. The whole list for that type is serialized and posted, not just the new
     * entry, so each upload carries every record the server has not yet confirmed.
     */
    @Override
    public void upLoadData(XmPlayRecord playRecord) {
        if (playRecord.isPlayTrack()) {
            IotXmPlayTrackRecord trackRecord = new IotXmPlayTrackRecord(
                    playRecord.getId(), playRecord.getDuration(), playRecord
                    .getPlayedSecs(), playRecord.getStartTime(), 0,
                    playRecord.getRecSrc(), playRecord.getRecTrack(), playRecord.getPlaySource()
            );
            trackRecords.addLast(trackRecord);

            // Caps the list by dropping from the head. With 200 entries, adding a 201st makes the
            // size 201, one removeFirst runs and the oldest record is lost, leaving 200.
            while (trackRecords.size() > 200) {
                trackRecords.removeFirst();
            }
        } else if (playRecord.isPlayRadio()) {
            IotXmPlayRadioRecord radioRecord = new IotXmPlayRadioRecord(playRecord.getId(),
                    playRecord.getProgramScheduleId(), playRecord.getProgramId(),
                    playRecord.getDuration(), playRecord.getPlayedSecs(),
                    playRecord.getStartTime()
            );
            radioRecords.addLast(radioRecord);
            while (radioRecords.size() > 200) {
                radioRecords.removeFirst();
            }
        } else if (playRecord.isPlayLive()) {
            IotXmPlayLiveRecord liveRecord = new IotXmPlayLiveRecord(
                    playRecord.getId(), playRecord.getLiveRoomId(), playRecord.getDuration(),
                    playRecord.getStartTime()
            );
            liveRecords.addLast(liveRecord);
            while (liveRecords.size() > 200) {
                liveRecords.removeFirst();
            }
        }

        // Kept in a final local so the callbacks below can still read the play type after
        // serialization and the request finish.
        final XmPlayRecord record = playRecord;
        AsyncGson<Object> gson = new AsyncGson<>();
        // Uses the same ternary order as above to pick the list, so the JSON always matches the
        // list the record was just added to.
        gson.toJson(playRecord.isPlayTrack() ? trackRecords
                : playRecord.isPlayRadio() ? radioRecords : liveRecords, new AsyncGson.IResult() {

            @Override
            public void postResult(Object json) {
                uploadJson((String) json);
            }

            void uploadJson(final String json) {
                // Builds a one-entry map whose key names the record type. For example, a track
                // record gives track_records mapped to the JSON array of all track records.
                Map<String, String> params = new HashMap<String, String>() {{
                    String key = record.isPlayTrack()
                            ? "track_records" : record.isPlayRadio() ? "radio_records" :
                            "live_records";
                    put(key, json);
                }};

                CommonRequest.uploadPlayRecords(params, new IDataCallBack<RestResponse>() {
                    @Override
                    public void onSuccess(final RestResponse restResponse) {
                        handleUploadResponse(restResponse);
                    }

                    void handleUploadResponse(RestResponse restResponse) {
                        // A null response or one not marked successful is handled like a network
                        // error: the current list for this type is saved so resendSavedRecords can
                        // post it on a later start.
                        if (restResponse == null || !restResponse.isSuccess()) {
                            persistRecords(record.getPlayType());
                        } else {
                            // On success, the saved copy for this type is deleted from the same
                            // file and key that persistRecords writes. That step is skipped when
                            // the player service is null, but the in-memory list below is still
                            // cleared.
                            if (XmPlayerService.getPlayerService() != null) {
                            SharedPreferences sharedPreferences = XmPlayerService.getPlayerService()
                                    .getSharedPreferences(
                                            record.isPlayTrack() ? "errorMsg_trace" : record
                                                    .isPlayRadio() ? "errorMsg_radio" :
                                                    "errorMsg_live",
                                            prefsMode
                                    );
                            commitEditor(sharedPreferences.edit().remove(
                                    record.isPlayTrack() ? "mTrackRecords" : record
                                            .isPlayRadio() ?
                                            "mRadioRecords" :
                                            "mLiveRecords"
                            ));
                            }
                            // Clears only the list matching the uploaded record's type; the other
                            // two lists keep their pending records.
                            if (record.isPlayTrack()) {
                                trackRecords.clear();
                            } else if (record.isPlayRadio()) {
                                radioRecords.clear();
                            } else if (record.isPlayLive()) {
                                liveRecords.clear();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiErrorResponse error) {
                        // Logs the request error, then saves the list for this type, the same
                        // fallback as an unsuccessful response.
                        LogUtil.log((Object) ("postTrackSingleRecord onError  " + error.getMessage()));
                        persistRecords(record.getPlayType());
                    }

                });


            }


            // Serialization failures are ignored, so the new record stays only in memory until a
            // later upload of the same type carries it.
            @Override
            public void postException(Exception e) {

            }
        });
    }

    /**
     * Writes the in-memory list for playType to its own preferences file so it survives the
     * process. playType is compared with the XmPlayRecord constants, and any other value writes
     * nothing. Nothing is saved while the player service is null, since its context supplies the
     * preferences.
     */
    private void persistRecords(int playType) {
        if (XmPlayRecord.TYPE_TRACK == playType) {
            if (XmPlayerService.getPlayerService() != null) {
                AsyncGson<Object> gson = new AsyncGson<>();
                // The stored string replaces any earlier value under mTrackRecords, so the file
                // holds one JSON array of the whole track list rather than a series of appended
                // entries.
                gson.serialize(trackRecords, new AsyncGson.IResult() {

                    @Override
                    public void postResult(Object json) {
                        saveTrackJson((String) json);
                    }

                    void saveTrackJson(String json) {
                        SharedPreferences sharedPreferences = XmPlayerService.getPlayerService()
                                .getSharedPreferences(
                                        "errorMsg_trace",
                                        prefsMode
                                );
                        commitEditor(sharedPreferences.edit().putString
                                ("mTrackRecords", json));
                    }

                    @Override
                    public void postException(Exception e) {

                    }
                });

            }
        } else if (XmPlayRecord.TYPE_RADIO_SCHEDULE == playType) {
            // Same save path as for tracks, using the radio file and the mRadioRecords key that
            // resendSavedRecords reads.
            if (XmPlayerService.getPlayerService() != null) {
                AsyncGson<Object> gson = new AsyncGson<>();
                gson.serialize(radioRecords, new AsyncGson.IResult() {
                    @Override
                    public void postResult(Object json) {
                        saveRadioJson((String) json);
                    }

                    void saveRadioJson(String json) {
                        SharedPreferences sharedPreferences = XmPlayerService.getPlayerService()
                                .getSharedPreferences(
                                        "errorMsg_radio",
                                        prefsMode
                                );
                        commitEditor(sharedPreferences.edit().putString
                                ("mRadioRecords", json));
                    }

                    @Override
                    public void postException(Exception e) {

                    }
                });

            }
        } else if (XmPlayRecord.TYPE_LIVE == playType) {
            // Same save path for live sessions, stored under mLiveRecords in the live file.
            if (XmPlayerService.getPlayerService() != null) {
                AsyncGson<Object> gson = new AsyncGson<>();
                gson.serialize(liveRecords, new AsyncGson.IResult() {
                    @Override
                    public void postResult(Object json) {
                        saveLiveJson((String) json);
                    }

                    void saveLiveJson(String json) {
                        SharedPreferences sharedPreferences = XmPlayerService.getPlayerService()
                                .getSharedPreferences(
                                        "errorMsg_live",
                                        prefsMode
                                );
                        commitEditor(sharedPreferences.edit().putString
                                ("mLiveRecords", json));
                    }

                    @Override
                    public void postException(Exception e) {

                    }
                });

            }
        }
    }

    /**
     * Posts all three saved lists in a single request, so one network call covers every type. A
     * missing key reads as an empty string and is left out of the request.
     */
    private void resendSavedRecords() {
        if (XmPlayerService.getPlayerService() != null) {
            SharedPreferences sharedPreference = XmPlayerService.getPlayerService().getSharedPreferences(
                    "errorMsg_trace",
                    prefsMode
            );
            final String trackJson = sharedPreference.getString("mTrackRecords", "");

            SharedPreferences sharedPreference_radio = XmPlayerService.getPlayerService().getSharedPreferences(
                    "errorMsg_radio",
                    prefsMode
            );
            final String radioJson = sharedPreference_radio.getString("mRadioRecords", "");

            SharedPreferences sharedPreference_live = XmPlayerService.getPlayerService().getSharedPreferences(
                    "errorMsg_live",
                    prefsMode
            );
            final String liveJson = sharedPreference_live.getString("mLiveRecords", "");
            // If nothing is saved for any type, no request is made at all.
            if (TextUtils.isEmpty(radioJson) && TextUtils.isEmpty(trackJson)&&TextUtils.isEmpty(liveJson)) {
                return;
            }

            // Only non-empty types are added. If only track JSON was saved, the map has the single
            // key track_records.
            Map<String, String> params = new HashMap<>();


            if (!TextUtils.isEmpty(trackJson)) {
                params.put("track_records", trackJson);
            }
            if (!TextUtils.isEmpty(radioJson)) {
                params.put("radio_records", radioJson);
            }
            if (!TextUtils.isEmpty(liveJson)) {
                params.put("live_records", liveJson);
            }
            CommonRequest.uploadPlayRecords(params, new IDataCallBack<RestResponse>() {
                @Override
                public void onSuccess(final RestResponse restResponse) {
                    handleResendResponse(restResponse);
                }

                void handleResendResponse(RestResponse restResponse) {
                    // On failure, each saved string is parsed back into its list, replacing the
                    // list field. Once that is done, the next upLoadData for that type posts the
                    // restored records together with the new one. The saved strings stay in
                    // preferences.
                    if (restResponse == null || !restResponse.isSuccess()) {
                        if (!TextUtils.isEmpty(trackJson)) {
                            restoreRecords(trackJson, XmPlayRecord.TYPE_TRACK);
                        }
                        if (!TextUtils.isEmpty(radioJson)) {
                            restoreRecords(radioJson, XmPlayRecord.TYPE_RADIO_SCHEDULE);
                        }
                        if (!TextUtils.isEmpty(liveJson)) {
                            restoreRecords(liveJson, XmPlayRecord.TYPE_LIVE);
                        }
                    } else if (XmPlayerService.getPlayerService() != null) {
                        // On success all three keys are removed, including any that were empty, so
                        // no saved records remain in any of the files.
                        SharedPreferences sharedPreferences = XmPlayerService.getPlayerService()
                                .getSharedPreferences(
                                        "errorMsg_trace",
                                        prefsMode
                                );
                        commitEditor(sharedPreferences.edit().remove("mTrackRecords"));
                        SharedPreferences sharedPreferences_radio = XmPlayerService.getPlayerService()
                                .getSharedPreferences(
                                        "errorMsg_radio",
                                        prefsMode
                                );
                        commitEditor(sharedPreferences_radio.edit().remove("mRadioRecords"));
                        SharedPreferences sharedPreferences_live = XmPlayerService.getPlayerService()
                                .getSharedPreferences(
                                        "errorMsg_live",
                                        prefsMode
                                );
                        commitEditor(sharedPreferences_live.edit().remove("mLiveRecords"));
                    }
                }

                @Override
                public void onError(ApiErrorResponse error) {
                    // Same fallback as an unsuccessful response: each non-empty saved string is
                    // reloaded into its list.
                    LogUtil.log((Object) ("postBatchRecord onError  " + error.getMessage()));
                    if (!TextUtils.isEmpty(trackJson)) {
                        restoreRecords(trackJson, XmPlayRecord.TYPE_TRACK);
                    }
                    if (!TextUtils.isEmpty(radioJson)) {
                        restoreRecords(radioJson, XmPlayRecord.TYPE_RADIO_SCHEDULE);
                    }
                    if (!TextUtils.isEmpty(liveJson)) {
                        restoreRecords(liveJson, XmPlayRecord.TYPE_LIVE);
                    }
                }
            });
        }
    }

    /**
     * Private to this app. The multi-process flag asks Android to reload the file when another
     * process of the app has changed it.
     */
    public static final int prefsMode = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;

    // Reloads the unsent records saved earlier back into the in-memory lists
    private void restoreRecords(String json, int playType) {
        // Gson needs a TypeToken to learn the element class of the generic LinkedList. Any
        // playType other than track or radio falls back to the live element type.
        Type listType = playType == XmPlayRecord.TYPE_TRACK
                ? new TypeToken<LinkedList<IotXmPlayTrackRecord>>() {
                }.getType()
                : playType == XmPlayRecord.TYPE_RADIO_SCHEDULE
                ? new TypeToken<LinkedList<IotXmPlayRadioRecord>>() {
                }.getType()
                : new TypeToken<LinkedList<IotXmPlayLiveRecord>>() {
                }.getType();
        // Each branch parses asynchronously through AsyncGson and, on success, swaps the parsed
        // list into the field for that type.
        if (playType == XmPlayRecord.TYPE_TRACK) {
            AsyncGson<Object> gson = new AsyncGson<>();

            gson.fromJson(json, listType, new AsyncGson.IResult() {
                @Override
                public void postResult(Object list) {
                    setTrackRecords((LinkedList<IotXmPlayTrackRecord>) list);
                }

                void setTrackRecords(LinkedList<IotXmPlayTrackRecord> list) {
                    // Assigns the parsed list in place of the current one, so any records added to
                    // trackRecords while the parse was running are no longer held in memory.
                    trackRecords = list;
                }

                @Override
                public void postException(Exception e) {
                    // A saved string that cannot be parsed is deleted, so later starts stop
                    // resending it.
                    SharedPreferences sharedPreferences = XmPlayerService.getPlayerService()
                            .getSharedPreferences(
                                    "errorMsg_trace",
                                    prefsMode
                            );
                    commitEditor(sharedPreferences.edit().remove("mTrackRecords"));
                }
            });

        } else if (playType == XmPlayRecord.TYPE_RADIO_SCHEDULE) {
            AsyncGson<Object> gson = new AsyncGson<>();
            gson.fromJson(json, listType, new AsyncGson.IResult() {
                @Override
                public void postResult(Object list) {
                    setRadioRecords((LinkedList<IotXmPlayRadioRecord>) list);
                }

                void setRadioRecords(LinkedList<IotXmPlayRadioRecord> list) {
                    radioRecords = list;
                }

                @Override
                public void postException(Exception e) {
                    // Same cleanup for an unreadable radio string.
                    SharedPreferences sharedPreferences = XmPlayerService.getPlayerService()
                            .getSharedPreferences(
                                    "errorMsg_radio",
                                    prefsMode
                            );
                    commitEditor(sharedPreferences.edit().remove("mRadioRecords"));
                }
            });


        } else if (playType == XmPlayRecord.TYPE_LIVE) {
            AsyncGson<Object> gson = new AsyncGson<>();
            gson.fromJson(json, listType, new AsyncGson.IResult() {
                @Override
                public void postResult(Object list) {
                    setLiveRecords((LinkedList<IotXmPlayLiveRecord>) list);
                }

                void setLiveRecords(LinkedList<IotXmPlayLiveRecord> list) {
                    liveRecords = list;
                }

                @Override
                public void postException(Exception e) {
                    // Same cleanup for an unreadable live string.
                    SharedPreferences sharedPreferences = XmPlayerService.getPlayerService()
                            .getSharedPreferences(
                                    "errorMsg_live",
                                    prefsMode
                            );
                    commitEditor(sharedPreferences.edit().remove("mLiveRecords"));
                }
            });
        }

    }

    /**
     * On API 9 and up, writes with apply, which updates the in-memory preferences at once and
     * writes to disk in the background. Older versions lack apply, so they fall back to the
     * blocking commit.
     */
    @SuppressLint("NewApi")
    public void commitEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Drops queued messages, stops the looper thread and clears the singleton under the same class
     * lock getInstance uses. A following getInstance therefore creates a new manager with a new
     * thread and runs the saved-record resend again.
     */
    @Override
    public void release() {
        synchronized (PlayStatisticManager.class) {
            handler.removeCallbacksAndMessages(null);
            handlerThread.quit();
            instance = null;
        }
    }
}
