/*
 * Drives one paged search tab that lists either tracks or announcers for a keyword, chosen by a
 * type read from the arguments bundle. loadData resets paging, shows loading, then calls
 * loadTracks or loadAnnouncers. Both request the page at the shared pageIndex from
 * SearchTrackRemote and handle results the same way. Each page is shown as a first load or an
 * append, and pageIndex advances only when more results remain. On failure, the first page shows a
 * network error and later pages pass the error flag.
 */
package com.ximalaya.ting.android.car.business.module.home.search.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.search.model.SearchTrackRemote;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchTrackContract;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public class SearchTrackPresenter extends SearchTrackContract.SearchAnnouncerPresenter {


    /**
     * Selects the loader in loadData. getInt yields 0 when the key is absent, and any value other
     * than 1 or 2 shows loading but sends no request.
     */
    private int searchType;
    private String searchWord;

    /**
     * One zero-based page counter serves both loaders, because searchType is fixed once the
     * arguments are set.
     */
    private int pageIndex = 0;

    @Override
    public SearchTrackContract.SearchTrackModel createModel() {
        return createRemote();
    }

    public SearchTrackContract.SearchTrackModel createRemote(){
        return new SearchTrackRemote();
    }


    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        searchType = bundle.getInt("bundle_key_type");
        searchWord = bundle.getString("bundle_key_search_word");
    }




    @Override
    public void loadData() {
        pageIndex = 0;
        getView().showLoading();
        // 1: tracks, 2: announcers
        if (searchType == 1) {
            loadTracks();
        }else if(searchType == 2){
            loadAnnouncers();
        }
    }

    @Override
    public void loadTracks(){

        if(TextUtils.isEmpty(searchWord)){
            return;
        }
        // A plain ResultCallback is used here, so each callback checks for a missing view itself
        // before updating it.
        getModel().searchTracks(searchWord, pageIndex, new ResultCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> page) {
                if(getView() == null){
                    return;
                }
                if (page == null) {
                    ToastUtils.showToast(R.string.network_error_tip);
                    return;
                }
                // The view is cast to SearchAnnouncerView to reach showTracks and showAnnouncers,
                // so the attached view must implement that interface.
                List<IOTTrackFull> trackFulls = page.getItems();
                boolean hasNext = false;
                // More pages remain while offset plus items received is below total. Offset 40
                // with 10 items and total 50 gives 50, which is not below 50: this is the last
                // page and pageIndex stays.
                if (EmptyUtil.isNotEmpty(trackFulls) && trackFulls.size() + page.getOffset() < page.getTotal()) {
                    hasNext = true;
                }
                ((SearchTrackContract.SearchAnnouncerView)getView()).showTracks(trackFulls, pageIndex > 0, false, hasNext);

                if (hasNext) {
                    pageIndex++;
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if(getView() == null){
                    return;
                }
                // pageIndex > 0 is always true in the else branch, so the append flag is set
                // together with the error flag.
                if(pageIndex == 0){
                    getView().showNetError();
                }else {
                    ((SearchTrackContract.SearchAnnouncerView)getView()).showTracks(null,pageIndex > 0,true,true);
                }
            }
        });
    }

    @Override
    public void loadAnnouncers() {

        if(TextUtils.isEmpty(searchWord)){
            return;
        }

        getModel().searchAnnouncers(searchWord, pageIndex, new ResultCallback<IOTPage<IOTAnnouncer>>() {
            @Override
            public void onSuccess(IOTPage<IOTAnnouncer> page) {
                if(getView() == null){
                    return;
                }
                if (page == null) {
                    ToastUtils.showToast(R.string.network_error_tip);
                    return;
                }
                List<IOTAnnouncer> announcers = page.getItems();
                boolean hasNext = false;
                // Same paging rule as loadTracks, applied to announcer pages.
                if (EmptyUtil.isNotEmpty(announcers) && announcers.size() + page.getOffset() < page.getTotal()) {
                    hasNext = true;
                }
                ((SearchTrackContract.SearchAnnouncerView)getView()).showAnnouncers(announcers, pageIndex > 0, false, hasNext);

                if (hasNext) {
                    pageIndex++;
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if(getView() == null){
                    return;
                }
                if(pageIndex == 0){
                    getView().showNetError();
                }else {
                    ((SearchTrackContract.SearchAnnouncerView)getView()).showAnnouncers(null,pageIndex > 0,true,true);
                }
            }
        });
    }
}
