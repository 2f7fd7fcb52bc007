/*
 * Sends play-history changes to the server and loads the server's history for display, all through
 * ContentRequests. addRecords and deleteRecords turn each full record into its upload or delete
 * form, serialize the whole list to JSON and send it in one request. fetchRecords pulls a page and
 * strips out entries that cannot be shown before handing it on. Every method reports to an
 * optional ResultCallback: a server success becomes onSuccess(null), and an ErrorResponse is
 * passed through unchanged. The class keeps no state, and one shared instance comes from the
 * holder class.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 播放记录提供api
 */
public class PlayHistoryApi {

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private PlayHistoryApi() {
    }

    /**
     * Returns the holder's single instance; the JVM creates it on the first call, because the
     * holder class is loaded only then.
     */
    public static PlayHistoryApi getInstance() {
        return PlayHistoryApi.InstanceHolder.INSTANCE;
    }

    public void addRecords(List<IOTHistoryPlayRecordFull> records, final ResultCallback<Void>
            callback) {
        // A null list is rejected with code -1 before any conversion, and the callback, if given,
        // is the only sign of the failure.
        if (records == null) {
            if (callback != null) {
                callback.onError(new ErrorResponse(-1, "参数不能为null"));
            }
            return;
        }

        List<Object> historyPlayRecords = new ArrayList<>();
        // Each record is mapped to its upload form by asHistoryPlayRecord, one entry per input, so
        // the output keeps the input order.
        for (IOTHistoryPlayRecordFull record : records) {
            historyPlayRecords.add(record.asHistoryPlayRecord());
        }

        // An empty input gives an empty list here, and success is reported without sending any
        // request.
        if (historyPlayRecords.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // The whole batch goes as one JSON string; the IOTPostResponse body is not inspected, so
        // any server success becomes onSuccess(null).
        ContentRequests.uploadPlayRecords(JsonUtil.toJson(historyPlayRecords),
                new ResultCallback<IOTPostResponse>() {
                    @Override
                    public void onSuccess(IOTPostResponse iotPostResponse) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * Works like addRecords, but uses each record's delete form and
     * ContentRequests.syncPlayRecords.
     */
    public void deleteRecords(List<IOTHistoryPlayRecordFull> records, final ResultCallback<Void>
            callback) {
        if (records == null) {
            if (callback != null) {
                callback.onError(new ErrorResponse(-1, "参数不能为null"));
            }
            return;
        }

        List<Object> historyDeletePlayRecords = new ArrayList<>();
        for (IOTHistoryPlayRecordFull r : records) {
            historyDeletePlayRecords.add(r.asHistoryPlayDeleteRecord());
        }

        if (historyDeletePlayRecords.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        Gson gson = new Gson();
        HashMap<String, String> params = new HashMap<>();
        params.put("play_history_records", gson.toJson(historyDeletePlayRecords));
        // Only the JsonUtil string is sent, and the outcome is forwarded the same way as in
        // addRecords.
        ContentRequests.syncPlayRecords(JsonUtil.toJson(historyDeletePlayRecords),
                new ResultCallback<IOTPostResponse>() {
                    @Override
                    public void onSuccess(IOTPostResponse response) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * 加载 IOT 播放记录
     *
     * @param callback
     */
    public void fetchRecords(final ResultCallback<IOTPage<IOTHistoryPlayRecordFull>> callback) {
        // The filtering happens inside the success handler, so the caller never receives the
        // unfiltered page.
        ContentRequests.getPlayHistory(new ResultCallback<IOTPage<IOTHistoryPlayRecordFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTHistoryPlayRecordFull> result) {
                //取到的接口数据若专辑、声音或电台数据为空则不展示
                if (result != null && result.getItems() != null) {
                    // An explicit Iterator is used because entries are removed while the list is
                    // walked. Null entries are dropped. Type 1 needs both album and track with
                    // non-empty titles, type 2 needs a radio with a non-empty name, and any other
                    // type is kept. For example, a type 1 record whose track title is empty is
                    // removed even though its album is present.
                    for (Iterator<IOTHistoryPlayRecordFull> wrapIterator = result.getItems().iterator(); wrapIterator.hasNext(); ) {
                        IOTHistoryPlayRecordFull iotHistoryPlayRecordFull = wrapIterator.next();
                        if (null == iotHistoryPlayRecordFull) {
                            wrapIterator.remove();
                        } else if (iotHistoryPlayRecordFull != null) {
                            if (iotHistoryPlayRecordFull.getContentType() == 1) {
                                IOTAlbumPay album = iotHistoryPlayRecordFull.getAlbum();
                                IOTTrackFull track = iotHistoryPlayRecordFull.getTrack();
                                if (null == album || null == track) {
                                    wrapIterator.remove();
                                } else if (TextUtils.isEmpty(track.getTitle()) || TextUtils.isEmpty(album.getTitle())) {
                                    wrapIterator.remove();
                                }
                            }
                            if (iotHistoryPlayRecordFull.getContentType() == 2) {
                                IOTRadio track = iotHistoryPlayRecordFull.getRadio();
                                if (null == track) {
                                    wrapIterator.remove();
                                } else if (TextUtils.isEmpty(track.getName())) {
                                    wrapIterator.remove();
                                }
                            }
                        }
                    }
                    // The page passed on is the same object that was received, with its item list
                    // changed in place.
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    // A null page, or one without items, is forwarded unchanged, so the result
                    // given to the callback can be null.
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

            }

            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first used, which happens only inside
     * getInstance.
     */
    private static class InstanceHolder {

        private static final PlayHistoryApi INSTANCE = new PlayHistoryApi();
    }
}
