/*
 * Implements PlayHistoryModule2 by choosing on each call between the server path in PlayHistoryApi
 * and the local PlayHistoryStore, based on the login state. Playing a record is handled here
 * directly. A track record seeds the player's saved position and then starts the album's track
 * page at that track. A radio record starts the radio at once. Deleting a single record wraps it
 * in a list and reuses the batch path, and the last play list and its index always come from the
 * local store.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.carbusiness.UiCallbackRunnable;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncTasks;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Logged-in users go through the server via PlayHistoryApi. When logged out, deletion works on the
 * local PlayHistoryStore and fetchRecords reports an error.
 */
public class PlayHistoryModuleImpl implements PlayHistoryModule2 {

    /**
     * Fetched from ModuleRegistry once, but isLogin is asked again on every call, so a login
     * change takes effect on the next call.
     */
    private LoginService loginService;

    public PlayHistoryModuleImpl() {
        loginService = ModuleRegistry.get(LoginService.class);
    }

    @Override
    public void addRecord(IOTHistoryPlayRecordFull record, ResultCallback<Void> callback) {
        // If EmptyUtil.isEmpty2 treats the record as empty, the call ends without invoking the
        // callback.
        if (EmptyUtil.isEmpty2(record)) {
            return;
        }

        // Type 1 is an album track. For any type other than 1 or 2, both branches are skipped and
        // the callback is never called.
        if (record.getContentType() == 1) {
            IOTAlbumPay album = record.getAlbum();
            IOTTrackFull track = record.getTrack();

            //处理声音播放进度
            XmPlayerManager mPlayerManager = XmPlayerManager.getInstance(AppContext.getContext());
            // A stored position wins; only a missing or zero one is seeded. The record's seconds
            // are multiplied into milliseconds, so playedSecs 90 gives savePosition(id, 90000).
            long int_value = mPlayerManager.getSavedPosition(track.getId());
            if (int_value <= 0) {
                mPlayerManager.savePosition(track.getId(), record.getPlayedSecs() * 1000);
            }

            //处理声音播放列表
            AlbumApi.getAlbumTrackPage(String.valueOf(track.getId()), String.valueOf(album.getId()), new ResultCallback<IOTPage<IOTTrackFull>>() {

                @Override
                public void onError(ErrorResponse error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(IOTPage<IOTTrackFull> iotTrackFullIOTPage) {
                    if (iotTrackFullIOTPage != null && iotTrackFullIOTPage.getItems() != null && !iotTrackFullIOTPage.getItems().isEmpty()) {
                        int selectIndex = -1;
                        // Linear search by id for the record's track. The first match wins, and -1
                        // means the page does not contain the track.
                        for (int i = 0, j = iotTrackFullIOTPage.getItems().size(); i < j; i++) {
                            IOTTrackFull iotTrackFull = iotTrackFullIOTPage.getItems().get(i);
                            if (iotTrackFull != null && iotTrackFull.getId() == track.getId()) {
                                selectIndex = i;
                                break;
                            }
                        }
                        if (selectIndex != -1) {
                            // Success is reported before playTrackPage is called, so the callback
                            // runs before playback begins.
                            callback.onSuccess(null);
                            PlaybackHelper.playTrackPage(AppContext.getContext(), iotTrackFullIOTPage, selectIndex);
                        } else {
                            // The page had items but not this track, so nothing is played.
                            callback.onError(new ErrorResponse(-1, "LastPlayTrackList data contain PlayRecord"));
                        }
                    } else {
                        callback.onError(new ErrorResponse(-1, "getLastPlayTracks data is empty"));
                    }
                }
            });
        }

        //播放历史数据是电台数据
        if (record.getContentType() == 2) {
            // Radio records need no lookup: playback starts and success is reported in the same
            // call.
            IOTRadio track = record.getRadio();
            PlaybackHelper.playRadio(AppContext.getContext(), track);
            callback.onSuccess(null);
        }
    }

    @Override
    public void deleteRecords(List<IOTHistoryPlayRecordFull> records, ResultCallback<Void>
            callback) {
        // Logged-in users delete on the server only; the local store is not touched on this
        // branch.
        if (loginService.isLogin()) {
            PlayHistoryApi.getInstance().deleteRecords(records, callback);
        } else {
            // The local removal runs as a background task, and success is then posted through
            // UiCallbackRunnable with a null value; this branch never reports an error.
            AsyncTasks.executeInBackground(() -> {
                PlayHistoryStore.getInstance().removeHistoryRecords(records);
                if (callback != null) {
                    UiCallbackRunnable.post(callback, null);
                }
            });
        }
    }

    @Override
    public void addListener(PlayHistoryListener listener) {

    }

    @Override
    public void removeListener(PlayHistoryListener listener) {

    }

    @Override
    public void registerChangeListener(PlayHistoryListener listener) {

    }

    @Override
    public void unregisterChangeListener(PlayHistoryListener listener) {

    }

    @Override
    public void fetchRecords(ResultCallback<IOTPage<IOTHistoryPlayRecordFull>> callback) {
        // When logged out, the callback receives an error instead of a result.
        if (loginService.isLogin()) {

            PlayHistoryApi.getInstance().fetchRecords(callback);
        } else if (callback != null) {
            callback.onError(new ErrorResponse(-1, "用户未登录"));
        }
    }

    @Override
    public void deleteRecord(IOTHistoryPlayRecordFull records, ResultCallback<Void>
            callback) {
        // A null record is reported as an error here rather than being wrapped into a one-element
        // list.
        if (records == null) {
            if (callback != null) {
                callback.onError(new ErrorResponse(-1, "参数不能为null"));
            }
            return;
        }
        // A one-element list lets the login check and both delete paths live only in
        // deleteRecords.
        List<IOTHistoryPlayRecordFull> temp = new ArrayList<>(1);
        temp.add(records);
        deleteRecords(temp, callback);
    }

    @Override
    public void fetchLastPlayList(ResultCallback<CommonTrackList<Track>> callback) {
        // Reads the locally saved list whether or not the user is logged in.
        PlayHistoryStore.getInstance().fetchLastPlayList(callback);
    }

    /**
     * 获取当前播放节目信息索引
     */
    @Override
    public int getLastPlayIndex() {
        // Local value from the store, 0 when no index has been saved.
        return PlayHistoryStore.getInstance().getLastPlayIndex();
    }
}
