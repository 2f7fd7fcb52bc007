/*
 * Drives the paged live-room search list. The keyword comes from the arguments bundle, loadData
 * restarts from the first page, and loadLives fetches the page at pageIndex through
 * SearchLiveRemote. Each successful page is shown as a first load or an append, depending on
 * pageIndex. The index moves forward only when more results remain, so calling loadLives again
 * requests the following page.
 */
package com.ximalaya.ting.android.car.business.module.home.search.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.search.model.SearchLiveRemote;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchLiveContract;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public class SearchLivePresenter extends SearchLiveContract.SearchLivePresenter {

    private String searchWord;
    /**
     * Zero-based page to request. It is reset by loadData and advanced only after a page that
     * reports more results.
     */
    private int pageIndex=0;

    @Override
    public SearchLiveContract.SearchLiveModel createModel() {
        return createRemote();
    }


    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The bundle must not be null. A missing key leaves searchWord null, which makes loadLives
        // return without sending a request.
        searchWord = bundle.getString("bundle_key_search_word");
    }




    @Override
    public void loadData() {
        getView().showLoading();
        pageIndex=0;
        loadLives();

    }

    @Override
    public void loadLives() {
        if(TextUtils.isEmpty(searchWord)){
            return;
        }
        getModel().searchLives(searchWord, pageIndex,new SoftDataCallback<IOTPage<IOTLive>>(){
            @Override
            public void onSuccess(IOTPage<IOTLive> iotPage) {
                if(iotPage==null){
                    ToastUtils.showToast(R.string.network_error_tip);
                    return;
                }
                List<IOTLive> albums = iotPage.getItems();
                boolean hasNext = false;
                // More pages remain when the items received plus the page offset fall short of the
                // total. For example, offset 20 with 20 items and total 50 gives 40 < 50. An empty
                // item list never counts as having more.
                if (EmptyUtil.isNotEmpty(albums) && albums.size() + iotPage.getOffset() < iotPage.getTotal()) {
                    hasNext = true;
                }
                getView().showLives(albums, pageIndex > 0, false, hasNext);

                if (hasNext) {
                    pageIndex++;
                }

            }

            @Override
            public void onError(ErrorResponse response) {
                // A failure on the first page switches to the network error state. A failure while
                // paging instead calls showLives with no items and the third flag true, where
                // success passes false.
                if(pageIndex == 0){
                    getView().showNetError();
                }else {
                    getView().showLives(null,true,true,true);
                }
            }
        }.attachPresenter(this).createCallback());
    }

    public SearchLiveContract.SearchLiveModel createRemote() {
        return new SearchLiveRemote();
    }




}
