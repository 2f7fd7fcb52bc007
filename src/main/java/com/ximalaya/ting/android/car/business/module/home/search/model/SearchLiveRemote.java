/*
 * Supplies live-room search results to the live search presenter. It hands the keyword, page index
 * and callback unchanged to SearchApi.searchLives, with no caching or reshaping.
 */
package com.ximalaya.ting.android.car.business.module.home.search.model;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchLiveContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.SearchApi;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

public class SearchLiveRemote implements SearchLiveContract.SearchLiveModel {

    /**
     * Results and errors reach the given callback directly from SearchApi.
     */
    @Override
    public void searchLives(String keyword, int pageIndex, ResultCallback<IOTPage<IOTLive>> callback) {
        SearchApi.searchLives(keyword, pageIndex, callback);
    }
}
