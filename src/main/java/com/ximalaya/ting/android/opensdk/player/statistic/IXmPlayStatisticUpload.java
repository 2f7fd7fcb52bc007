/*
 * Sink the player hands each XmPlayRecord to through upLoadData; release lets it go.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import com.ximalaya.ting.android.opensdk.model.history.XmPlayRecord;

/**
 * Where the player service sends a record of each sound it has played.
 */
public interface IXmPlayStatisticUpload {
    void upLoadData(XmPlayRecord playRecord);

    void release();
}
