/*
 * Keeps the local play history in memory and mirrors it to a key-value store from PreferenceStore.
 * It holds three lists, each newest first: full records capped at 50, played track ids capped at
 * 50, and radio ids capped at 10. The constructor loads the three lists from their JSON keys
 * asynchronously, so they start empty and fill in when each parse succeeds. Adding or removing
 * entries rewrites the whole affected list through toJsonAsync, and parse or write errors are
 * ignored. The same store also holds the last play list, its index, a listen preference and saved
 * live playback state.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayCallback;
import com.ximalaya.ting.android.car.carbusiness.prefs.PreferenceStore;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 播放历史记录存储相关的各种工具方法
 */
public class PlayHistoryStore {

    //播放历史的偏好设置存储
    private KeyValueStore store = PreferenceStore.getStore("ting_car_history_data");

    //历史播放记录列表
    private List<IOTHistoryPlayRecordFull> historyRecords = new ArrayList<>();

    //播放记录列表的id索引
    private List<Long> playedTrackIds = new ArrayList<>();

    //电台历史记录
    private List<Long> radioHistory = new ArrayList<>();

    /**
     * Each list is filled in its own callback after construction returns. Entries added before a
     * load finishes stay ahead of the loaded ones, because addAll appends at the end.
     */
    private PlayHistoryStore() {
        //初始化播放记录
        JsonUtil.fromJsonAsync(store.getString("key_local_play_history"),
                new ResultCallback<IOTHistoryPlayRecordFull[]>() {

                    @Override
                    public void onSuccess(IOTHistoryPlayRecordFull[] t) {
                        // A null array, or a parse error, leaves the list as it is.
                        if (t != null) {
                            historyRecords.addAll(Arrays.asList(t));
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                    }
                });

        //初始化电台历史记录
        JsonUtil.fromJsonAsync(store.getString("key_local_radio_play_history"),
                new ResultCallback<Long[]>() {
                    @Override
                    public void onSuccess(Long[] t) {
                        if (t != null) {
                            radioHistory.addAll(Arrays.asList(t));
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                    }
                });

        //初始化播放历史的idList
        JsonUtil.fromJsonAsync(store.getString("key_local_play_id_list"),
                new ResultCallback<Long[]>() {
                    @Override
                    public void onSuccess(Long[] t) {
                        if (t != null) {
                            playedTrackIds.addAll(Arrays.asList(t));
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                    }
                });
    }

    /**
     * Holder idiom: the instance, and so the three loads, start on the first call.
     */
    public static PlayHistoryStore getInstance() {
        return StoreHolder.INSTANCE;
    }

    /**
     * 本地添加播放记录
     *
     * @param record 需要添加的播放记录
     */
    public void addHistoryRecord(IOTHistoryPlayRecordFull record) {
        // Every stored record that isSameHistoryPlayRecord matches is removed, so a replayed item
        // moves to the front instead of appearing twice.
        for (Iterator<IOTHistoryPlayRecordFull> iterator = historyRecords.iterator(); iterator.hasNext();) {
            IOTHistoryPlayRecordFull r = iterator.next();
            if (r.isSameHistoryPlayRecord(r, record)) {
                iterator.remove();
            }
        }
        historyRecords.add(0, record);
        // Trims from the tail until 50 remain. With 52 entries the loop bound is 2, and two
        // removals of the last element leave the 50 newest.
        if (historyRecords.size() > 50) {
            for (int i = 0, size = historyRecords.size(); i < size - 50; i++) {
                historyRecords.remove(historyRecords.size() - 1);
            }
        }
        // The id list is updated and saved on its own, before the record list is saved.
        recordPlayedTrackId(record);
        saveHistoryRecords();
    }

    public void recordPlayedTrackId(IOTHistoryPlayRecordFull record) {
        for (Iterator<Long> iterator = playedTrackIds.iterator(); iterator.hasNext();) {
            Long trackId = iterator.next();
            // Compares unboxed values, because == on two Long objects compares references.
            if (trackId.longValue() == record.getTrackId().longValue()) {
                iterator.remove();
            }
        }
        // Same move-to-front rule and cap of 50 as the record list.
        playedTrackIds.add(0, record.getTrackId());
        if (playedTrackIds.size() > 50) {
            for (int i = 0, size = playedTrackIds.size(); i < size - 50; i++) {
                playedTrackIds.remove(playedTrackIds.size() - 1);
            }
        }
        savePlayedTrackIds();
    }

    /**
     * 添加电台播放记录
     *
     * @param record 需要添加的播放记录
     */
    public void addRadioRecord(IOTRadio record) {
        for (Iterator<Long> iterator = radioHistory.iterator(); iterator.hasNext();) {
            Long radioId = iterator.next();
            // Radio ids follow the same move-to-front rule but are capped at 10: an 11th distinct
            // id pushes out the oldest one.
            if ((radioId.longValue() == record.getId())) {
                iterator.remove();
            }
        }
        radioHistory.add(0, record.getId());
        if (radioHistory.size() > 10) {
            for (int i = 0, size = radioHistory.size(); i < size - 10; i++) {
                radioHistory.remove(radioHistory.size() - 1);
            }
        }
        saveRadioHistory();
    }

    /**
     * 保存当前播放节目列表
     *
     * @param albums
     */
    public void saveLastPlayList(CommonTrackList albums) {
        // The key is written only in the success callback, so a failed serialization leaves the
        // previously stored list in place.
        JsonUtil.toJsonAsync(albums, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                store.putString("key_last_play_list", s);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    /**
     * 设置播放偏好
     *
     * @param listenBook 播放偏好
     */
    public void setListenPreference(boolean listenBook) {
        store.putBoolean("key_play_listen_preference", listenBook);
    }

    /**
     * 获取播放偏好
     *
     * @return 播放偏好，默认为true
     */
    public boolean isListenPreference() {
        // Defaults to true when nothing has been stored.
        return store.getBooleanDefault("key_play_listen_preference", true);
    }

    /**
     * 还原直播播放状态
     *
     * @param callback 回调，可以为null
     */
    public void restoreLivePlayModule(PlayCallback callback) {
        // The parsed state is copied into the LivePlaybackState singleton rather than replacing
        // it. onReady fires only when a non-null state was parsed; on an error or a null result
        // the callback is never called.
        JsonUtil.fromJsonAsync(store.getString("key_play_live_module"),
                new ResultCallback<LivePlaybackState>() {

                    @Override
                    public void onSuccess(LivePlaybackState livePlaybackState) {
                        if (livePlaybackState != null) {
                            LivePlaybackState.getInstance().copyFrom(livePlaybackState);
                            if (callback != null) {
                                callback.onReady();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                    }
                });
    }

    /**
     * 获取当前播放节目列表
     *
     * @param callback 回调
     */
    public void fetchLastPlayList(ResultCallback<CommonTrackList<Track>> callback) {
        // The caller's callback receives the parse result or error directly, for the value
        // saveLastPlayList last wrote.
        JsonUtil.fromJsonAsync(store.getString("key_last_play_list"), callback);
    }

    /**
     * 设置当前播放节目列表的索引位置
     *
     * @param playingIndex 对应的播放节目在清单中的索引
     */
    public void setLastPlayIndex(int playingIndex) {
        store.putInt("key_last_play_index", playingIndex);
    }

    /**
     * 获取当前播放节目列表的索引位置
     */
    public int getLastPlayIndex() {
        // Returns 0 when no index has been stored.
        return store.getIntDefault("key_last_play_index", 0);
    }

    /**
     * 删除本地播放历史记录库中的数据
     *
     * @param records 需要被删除的播放记录
     */
    public void removeHistoryRecords(List<IOTHistoryPlayRecordFull> records) {

        // For a null or empty request nothing is removed and nothing is rewritten.
        if (records == null || records.isEmpty()) {
            return;
        }

        // Matches are collected first and removed after both loops, because removing from
        // historyRecords while the inner loop iterates over it would throw
        // ConcurrentModificationException. The set keeps a record matched by several requests from
        // being added twice.
        Set<IOTHistoryPlayRecordFull> toDelete = new HashSet<>();

        for (IOTHistoryPlayRecordFull rDelete : records) {
            for (IOTHistoryPlayRecordFull r : historyRecords) {
                // Stored null entries are skipped rather than passed to isSameHistoryPlayRecord.
                if (r == null) {
                    continue;
                }
                if (r.isSameHistoryPlayRecord(r, rDelete)) {
                    toDelete.add(r);
                }
            }
        }

        historyRecords.removeAll(toDelete);
        // Only the record list is saved; playedTrackIds is left as it was.
        saveHistoryRecords();
    }

    /**
     * Builds one page over the whole radio list: total is the current size, offset is 0 and limit
     * is 10, the same as the cap in addRadioRecord.
     */
    public IOTPage<Long> getRadioHistoryPage() {
        IOTPage<Long> radioPage = new IOTPage<>();
        radioPage.setItems(radioHistory);
        radioPage.setTotal(radioHistory.size());
        radioPage.setOffset(0);
        radioPage.setLimit(10);
        return radioPage;
    }

    /**
     * Returns the list instance the store itself keeps and trims, not a copy.
     */
    public List<Long> getPlayedTrackIds() {
        return playedTrackIds;
    }

    public void clearHistory() {
        // Clears only the in-memory records; the saved JSON and the id and radio lists are left as
        // they are.
        historyRecords.clear();
    }

    /**
     * Writes only when serialization produced a non-null string, under the key the constructor
     * reads the records from.
     */
    private void saveHistoryRecords() {
        JsonUtil.toJsonAsync(historyRecords, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    store.putString("key_local_play_history", s);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    /**
     * Same pattern as saveHistoryRecords, under the key the constructor reads the id list from.
     */
    private void savePlayedTrackIds() {
        JsonUtil.toJsonAsync(playedTrackIds, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    store.putString("key_local_play_id_list", s);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    /**
     * Same pattern again, for the radio list and its key.
     */
    private void saveRadioHistory() {
        JsonUtil.toJsonAsync(radioHistory, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    store.putString("key_local_radio_play_history", s);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });

    }

    /**
     * Holder class: INSTANCE is created when getInstance first reads it.
     */
    private static class StoreHolder {
        private final static PlayHistoryStore INSTANCE = new PlayHistoryStore();
    }

}
