/*
 * Declares the contract for an album info screen. It has an empty view type built on
 * RefreshCallback and a presenter base exposing the current section index, total track count and
 * two order flags. Its data source adds nothing to ContentRepository.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

public interface AlbumInfoContract {
    interface AlbumInfoBaseView extends RefreshCallback {
    }

    abstract class AlbumInfoBasePresenter<V extends AlbumInfoBaseView> extends BaseFragmentPresenter<V, AlbumInfoDataSource> {
        public abstract int getCurrSectionIndex();

        public abstract long getTotalTracks();

        public abstract boolean isAscending();

        public abstract boolean isRecordsDescending();
    }

    abstract class AlbumInfoPresenter extends AlbumInfoBasePresenter<AlbumInfoView> {
    }

    interface AlbumInfoView extends AlbumInfoBaseView {
    }

    interface AlbumInfoDataSource extends ContentRepository {
    }
}
