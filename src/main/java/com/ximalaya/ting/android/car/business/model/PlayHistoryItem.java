/*
 * Wraps one play history record for a multi-type list adapter. Every item reports the same view
 * type, 1.
 */
package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;

public class PlayHistoryItem implements MultiItemEntity {
    private IOTHistoryPlayRecordFull playHistory;

    public PlayHistoryItem(IOTHistoryPlayRecordFull playHistory){
        this.playHistory = playHistory;
    }

    public IOTHistoryPlayRecordFull getPlayHistory() {
        return playHistory;
    }

    public void setPlayHistory(IOTHistoryPlayRecordFull playHistory) {
        this.playHistory = playHistory;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
