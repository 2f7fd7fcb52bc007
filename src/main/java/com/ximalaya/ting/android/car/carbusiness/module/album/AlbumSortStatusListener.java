package com.ximalaya.ting.android.car.carbusiness.module.album;

/**
 * Told when an album's play order switches between ascending and descending.
 */
public interface AlbumSortStatusListener {

    /**
     * 专辑倒序、顺序播放改变
     *
     * @param albumId 专辑Id
     * @param sortAsc true:升序，false:降序
     */
    void onSortStatusChanged(long albumId, boolean sortAsc);

}
