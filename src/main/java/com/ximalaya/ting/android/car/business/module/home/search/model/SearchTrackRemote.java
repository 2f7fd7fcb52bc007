/*
 * Network model for the track and announcer search tabs. It forwards keyword, page index and
 * callback unchanged to the matching SearchApi call.
 */
package com.ximalaya.ting.android.car.business.module.home.search.model;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchTrackContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.SearchApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class SearchTrackRemote implements SearchTrackContract.SearchTrackModel {
    @Override
    public void searchTracks(String keyword, int pageIndex, ResultCallback<IOTPage<IOTTrackFull>> callback) {
        SearchApi.searchTracks(keyword,pageIndex,callback);
    }

    /**
     * Takes the same keyword and paging arguments as searchTracks but returns announcer pages. The
     * presenter chooses between the two by search type.
     */
    @Override
    public void searchAnnouncers(String keyword, int pageIndex, ResultCallback<IOTPage<IOTAnnouncer>> callback) {
        SearchApi.searchAnnouncers(keyword,pageIndex,callback);
    }
}
