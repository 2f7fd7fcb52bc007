package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

/**
 * Contract for the screen listing collected lives.
 */
public interface LiveCollectContract {

    interface CollectView
            extends
            RefreshCallback {

        /**
         * A null list means there are no lives to show.
         */
        void showCollects(List<IOTLive> lives);

        void showError();

        /**
         * Redraws the rows, e.g. after the play state changes.
         */
        void refreshList();
    }

    /**
     * Adds no members of its own and only fixes the view and repository types.
     */
    abstract class BaseDynamicPresenter
            extends
            BaseFragmentPresenter<CollectView, ContentRepositoryImpl> {

    }
}
