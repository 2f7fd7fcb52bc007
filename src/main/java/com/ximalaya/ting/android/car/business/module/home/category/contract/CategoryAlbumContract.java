/*
 * Declares the view, model and presenter contract for paged album lists within a category. The
 * presenter fetches pages through the model's fetchAlbums overloads and pushes results to the view
 * with showAlbums, which either replaces or appends and also flags the last page. Failed page
 * loads go to showLoadMoreFail.
 */
package com.ximalaya.ting.android.car.business.module.home.category.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;
import java.util.List;

public interface CategoryAlbumContract {

    interface CategoryAlbumView extends RefreshCallback {
        void showLoadMoreFail();
        /**
         * reset tells the view to replace its current albums instead of appending; loadEnd tells
         * it that no further page can be loaded.
         */
        void showAlbums(List list, boolean reset, boolean loadEnd);
    }

    /**
     * Every fetch takes its callback wrapped in a java.lang.ref.Reference, so the caller chooses
     * how strongly the model holds it. A weak or soft reference can be cleared before the result
     * arrives. The overloads differ only in which of id, type, page and extra they pass.
     */
    interface CategoryAlbumModel extends ContentRepository {

        <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(long id, int page, String type, R callbackRef);
        <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(long id, int page, R callbackRef);
        <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(long id, String type, int page, String extra, R callbackRef);
        <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(long id, String type, int page, R callbackRef);
        <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(String type, int page, R callbackRef);
        <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAllAlbums(R callbackRef);
    }

    /**
     * Binds the presenter to this contract's view and model types.
     */
    abstract class CategoryAlbumPresenter
            extends BaseFragmentPresenter<CategoryAlbumView, CategoryAlbumModel> {

        public abstract void refresh(boolean force);
    }
}
