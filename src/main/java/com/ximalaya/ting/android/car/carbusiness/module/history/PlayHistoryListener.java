package com.ximalaya.ting.android.car.carbusiness.module.history;

/**
 * 播放历史变化监听
 * 当播放历史发生变化，用于通知界面更新
 */
public interface PlayHistoryListener {
    /**
     * 播放历史发生变化
     */
    void onChange();
}
