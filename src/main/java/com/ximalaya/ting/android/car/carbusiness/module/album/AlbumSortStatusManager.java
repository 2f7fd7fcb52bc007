/*
 * Contract for adding and removing listeners that are told when an album's play order flips.
 */
package com.ximalaya.ting.android.car.carbusiness.module.album;

/**
 * 用于处理专辑内倒叙，顺序播放状态的统一
 */
public interface AlbumSortStatusManager {
    void addListener(AlbumSortStatusListener listener);

    void removeListener(AlbumSortStatusListener listener);
}
