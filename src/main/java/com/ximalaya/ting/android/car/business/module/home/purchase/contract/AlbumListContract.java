/*
 * Declares the view, model and presenter roles for a paged album list, with the presenter typed by
 * both interfaces through BaseFragmentPresenter. The model delivers each page asynchronously
 * through a ResultCallback rather than a return value.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;

import java.util.List;

public interface AlbumListContract {

    interface AlbumListView extends RefreshCallback {

        /**
         * Besides the albums, the view receives a canLoadMore flag and a forceRefresh flag, so
         * each call can also decide paging and refresh behaviour.
         */
        void showAlbums(List<IOTAlbumFull> albums, boolean canLoadMore, boolean forceRefresh);
    }

    interface AlbumListModel extends ContentRepository {

        void loadAlbums(int page, ResultCallback<List<IOTAlbumFull>> callback);
    }

    abstract class AlbumListPresenter extends BaseFragmentPresenter<AlbumListView, AlbumListModel> {

        public abstract boolean clearArguments();

        public abstract void clearReferences();
    }
}
