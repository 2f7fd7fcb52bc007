/*
 * Declares the contract for a paged list of pay-album items. The view receives pages and reports
 * whether it holds any, and the presenter loads the next page. The data source fetches a page by
 * album and page id.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;

public interface PayAlbumContract {
    interface PayView extends RefreshCallback {
        void showPayPage(IOTPage<IOTAlbumPay> page, boolean isPaid);

        boolean isDataEmpty();
    }

    abstract class PayBasePresenter extends BaseFragmentPresenter<PayView, PayDataSource> {
        public abstract void loadNextPage();
    }

    abstract class PayPresenter extends PayBasePresenter {
    }

    /**
     * Callbacks arrive wrapped in a Reference; a receiver reads them with get(), which returns
     * null once the referent is cleared.
     */
    interface PayDataSource extends LoadCallback {
        <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void loadPayPage(long albumId, int pageId, R callbackRef);
    }
}
