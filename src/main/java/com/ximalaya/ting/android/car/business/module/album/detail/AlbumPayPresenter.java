/*
 * Loads the paid-album list for one album id page by page through a repository and passes each
 * page to the view. A busy flag allows only one request at a time. A page counter advances only
 * after a non-empty page. A sequence number lets callbacks from an older request be dropped once a
 * newer one starts.
 */
package com.ximalaya.ting.android.car.business.module.album.detail;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.album.contract.PayAlbumContract;
import com.ximalaya.ting.android.car.business.module.album.repository.PayPageRepository;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

/**
 * Presenter for the paid-album page; pages are fetched one at a time, and a refresh supersedes any
 * request still pending.
 */
public class AlbumPayPresenter extends PayAlbumContract.PayPresenter {

    /**
     * Read from the "aid" key; it stays 0 if no non-empty bundle was given.
     */
    private long albumId;
    /**
     * Index of the next page to request; 0 marks the first load, which shows the loading state and
     * tells the view to replace rather than append.
     */
    private int pageIndex = 0;
    private boolean loading = false;
    /**
     * Incremented for each request; each callback compares its captured copy with it. Example:
     * request 1 is pending, loadData starts request 2, so the late reply for 1 sees 1 != 2 and is
     * ignored.
     */
    private int requestSeq = 0;

    @Override
    public PayAlbumContract.PayDataSource createModel() {
        return clearArguments();
    }

    @Override
    public void loadData() {
        pageIndex = 0;
        // Cleared so the refresh is not blocked by a request still in flight.
        loading = false;
        loadNextPage();
    }

    @Override
    public void setArguments(Bundle data) {
        if (EmptyUtil.isNotEmpty(data)) {
            albumId = data.getLong("aid");
        }
    }

    @Override
    public void loadNextPage() {
        if (loading)
            return;
        loading = true;
        final int seq = ++requestSeq;

        if (pageIndex == 0) {
            getView().showLoading();
        }
        ((PayAlbumContract.PayDataSource) getModel()).loadPayPage(albumId, pageIndex, new SoftDataCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotPage) {
                if (seq != requestSeq)
                    return;
                loading = false;
                // An empty page ends paging without advancing pageIndex; the empty state is shown
                // only when nothing was loaded before.
                if (EmptyUtil.isEmpty2(iotPage)) {
                    if (getView().isDataEmpty()) {
                        getView().showNoContent();
                    }
                } else {
                    // pageIndex is still 0 here for the first page, so showPayPage gets true only
                    // then. The counter moves afterwards even if the view could not update, so the
                    // next call asks for the following page.
                    if (getView().canUpdateUi()) {
                        getView().showNormalContent();
                        ((PayAlbumContract.PayView) getView()).showPayPage(iotPage, pageIndex == 0);
                    }
                    pageIndex++;
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                if (seq != requestSeq)
                    return;
                loading = false;
                // A failure with nothing shown becomes a network-error screen; once pages exist,
                // the list stays and only the loading state is cleared.
                boolean isRefresh = getView().isDataEmpty();
                if (isRefresh) {
                    getView().showNetError();
                } else {
                    getView().showNormalContent();
                }
            }
        }.attachPresenter(this).getCallbackRef());
    }

    /**
     * Builds a new repository on every call; createModel goes through it.
     */
    public PayAlbumContract.PayDataSource clearArguments() {
        return new PayPageRepository();
    }

}
