package com.ximalaya.ting.android.car.carbusiness.module.history;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * 播放历史模块
 * 功能：提供播放历史的播放、删除、查询以及变化监听的接口。
 */
public interface PlayHistoryModule2 {
    /**
     * 播放该播放记录
     *
     * @param record
     */
    void addRecord(IOTHistoryPlayRecordFull record, ResultCallback<Void> callback);

    /**
     * 批量删除播放记录
     *
     * @param records
     */
    void deleteRecords(List<com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull> records, ResultCallback<Void> callback);

    /**
     * 删除播放记录
     *
     * @param records 需要被删除的播放记录
     */
    void deleteRecord(IOTHistoryPlayRecordFull records, ResultCallback<Void> callback);

    /**
     * 拉取播放历史记录
     *
     * @param callback
     */
    void fetchRecords(ResultCallback<IOTPage<IOTHistoryPlayRecordFull>> callback);


    /**
     * 拉取上一次播放节目列表
     *
     * @param callback 播放列表回调
     */
    void fetchLastPlayList(ResultCallback<CommonTrackList<Track>> callback);

    /**
     * 获取当前播放节目列表的索引位置
     */
    int getLastPlayIndex();

    /**
     * 增加播放历史变化监听者
     *
     * @param listener 播放历史变化监听的实现
     */
    void addListener(PlayHistoryListener listener);

    /**
     * 去除播放历史变化监听者
     *
     * @param listener 已经存在的播放历史变动监听的实现
     */
    void removeListener(PlayHistoryListener listener);

    /**
     * 监听播放历史数据变化。
     *
     * @param listener
     */
    void registerChangeListener(PlayHistoryListener listener);

    /**
     * 取消播放历史数据监听。
     *
     * @param listener
     */
    void unregisterChangeListener(PlayHistoryListener listener);
}
