/*
 * Declares the MVP contract for paged live-room search. The presenter asks the model for one page
 * of lives per keyword, and the view receives the list with flags for more pages, first page and
 * empty view.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public interface SearchLiveContract {

    interface SearchLiveView extends RefreshCallback {

        /**
         * Pages reach the view one at a time, so the flags tell it whether more can load, whether
         * this is the first page and whether to show the empty view.
         */
        void showLives(List<IOTLive> list, boolean canLoadMore, boolean isFirstPage,
                       boolean isEmptyView);
    }

    interface SearchLiveModel extends LoadCallback {

        /**
         * The page argument selects which page the model fetches; the result arrives as an IOTPage
         * through the callback.
         */
        void searchLives(String keyword,
                         int page,
                         ResultCallback<IOTPage<IOTLive>> resultCallback);
    }

    abstract class SearchLivePresenter extends BaseFragmentPresenter<SearchLiveView, SearchLiveModel> {

        public abstract void loadLives();

    }
}
