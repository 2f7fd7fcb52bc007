/*
 * Holds the album and track-list settings passed in a Bundle and hands them to the view through
 * getters, with a repository as its model; loadData does nothing, so no fetch starts here.
 */
package com.ximalaya.ting.android.car.business.module.album.detail;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumInfoContract;
import com.ximalaya.ting.android.car.business.module.album.repository.AlbumInfoRepository;
import com.ximalaya.ting.android.car.framework.model.Model;

public class AlbumTrackListPresenter extends AlbumInfoContract.AlbumInfoPresenter {

    /**
     * The -1 defaults stay only when no non-empty bundle arrives; with a bundle, a missing key
     * reads as 0 or false by Bundle's defaults, replacing -1.
     */
    private long albumId = -1;
    private long totalTracks = -1;
    private int currSectionIndex = -1;

    /**
     * Set from a different key than descending; the two flags are kept separately and never
     * reconciled here.
     */
    private boolean asc;
    private boolean descending = false;

    @Override
    public AlbumInfoContract.AlbumInfoDataSource createModel() {
        return createTrackModel();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setArguments(Bundle data) {
        if (EmptyUtil.isNotEmpty(data)) {
            albumId = data.getLong("bundle_key_album_id");
            currSectionIndex = data.getInt("bundle_key_curr_section_selected_index");
            totalTracks = data.getLong("bundle_key_album_total_tracks_count");
            asc = data.getBoolean("bundle_key_asc");
            descending = data.getBoolean("album_record_desc");
        }
    }

    public AlbumInfoContract.AlbumInfoDataSource createTrackModel() {
        return new AlbumInfoRepository();
    }

    @Override
    public int getCurrSectionIndex() {
        return currSectionIndex;
    }

    @Override
    public long getTotalTracks() {
        return totalTracks;
    }

    @Override
    public boolean isAscending() {
        return asc;
    }

    @Override
    public boolean isRecordsDescending() {
        return descending;
    }
}
