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

        <R extends Reference<ResultCallback<IOTLiveHomePage>>> void loadHomePage(final
                int categoryId,
                final
                int page,
                final
                int pageSize,
                final R reference);
    }

    interface RecommendView
            extends
            RefreshCallback {

        /**
         * Items are recommendation rows that may mix live entries with a trailing "more" entry,
         * and isLastPage says that paging can't go on.
         */
        void showLives(List<LiveRecommendMulityItem> data, boolean isLastPage);

        /**
         * Redraws the rows, e.g. after the play state changes.
         */
        void refreshList();
    }

    abstract class BaseRecommendPresenter
            extends
            BaseFragmentPresenter<RecommendView, HomePageModel> {

        /**
         * Whether the last load had more than 10 lives, so only the first 10 are shown.
         */
        public abstract boolean isLimited();
    }
}
