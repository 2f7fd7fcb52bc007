/*
 * Declares the view and presenter sides of the live collection screen, with the presenter typed on
 * CollectModelContract.Model.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

/**
 * Live collection contract.
 */
public interface LiveCollectContract {
    interface LiveCollectView extends RefreshCallback {

        /**
         * showLives and replaceLives each take a whole list; which one is called is left to the
         * presenter implementation.
         */
        void showLives(List<IOTLive> data);

        void refreshList();

        void replaceLives(List<IOTLive> data);
    }

    public abstract class LiveCollectPresenter extends BaseFragmentPresenter<LiveCollectView, CollectModelContract.Model> {
        /**
         * Of the three collection presenters here, only this one declares an explicit load call.
         */
        public abstract void loadLives();

        public abstract void openLive(int position);

        public abstract boolean hasLogin();

        public abstract void unsubscribeLive(int position);

        public abstract boolean toggleTop(int position);
    }
}
