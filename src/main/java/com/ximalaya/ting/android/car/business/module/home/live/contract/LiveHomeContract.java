package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;

import java.lang.ref.Reference;
import java.util.List;

public interface LiveHomeContract {

    interface HomePageModel
            extends
            LoadCallback {

        <R extends Reference<ResultCallback<IOTLiveHomePage>>> void loadLiveHomePage(final
                int pageId,
                final
                int pageSize,
                final
                int type,
                final R reference);
    }

    interface RecommendView
            extends
            RefreshCallback {

        /**
         * Items are recommendation rows that may mix live entries with a trailing "more" entry,
         * and hasMore says whether paging can go on.
         */
        void showRecommendations(List<LiveRecommendMulityItem> data, boolean hasMore);

        void showEmpty();
    }

    abstract class BaseRecommendPresenter
            extends
            BaseFragmentPresenter<RecommendView, HomePageModel> {

        /**
         * Tells the caller whether another page of recommendations may be requested.
         */
        public abstract boolean hasMore();
    }
}
