/*
 * Network model for the combined search page. One call runs the all-category keyword search, and
 * the other fetches the page of tracks that contains a chosen track. Both pass the caller's
 * callback directly to the remote APIs.
 */
package com.ximalaya.ting.android.car.business.module.home.search.model;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchRecommendContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.SearchApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

public class SearchResultRemote implements SearchRecommendContract.SearchRecommendModel {

    @Override
    public void searchAll(String keyword,ResultCallback<IOTSearchResponse> callback) {
        SearchApi.searchAll(keyword,callback);
    }

    @Override
    public void loadTrackPage(long trackId, long albumId, ResultCallback<IOTPage<IOTTrackFull>> callback) {
        // AlbumApi takes the ids as strings, so both numeric ids are converted with String.valueOf
        // before the call.
        AlbumApi.getTrackPage(String.valueOf(trackId),String.valueOf(albumId),callback);
    }


}
