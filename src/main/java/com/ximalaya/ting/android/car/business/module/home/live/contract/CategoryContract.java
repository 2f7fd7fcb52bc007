package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

/**
 * Contract that pairs the live category screen's view with its presenter.
 */
public interface CategoryContract {

    interface CategoryView extends RefreshCallback {

        void showCategories(List<IOTCategoryVo> categories);

        /**
         * hasMore tells the view whether more lives can still be paged in for the current
         * category.
         */
        void showLives(List<IOTLive> lives, boolean hasMore);

        int getCategoryCount();
    }

    abstract class BaseCategoryPresenter
            extends
            BaseFragmentPresenter<CategoryView, ContentRepositoryImpl> {

        public abstract void loadCategories();

        /**
         * The position picks the category out of the given list whose lives are to be loaded.
         */
        public abstract void loadLivesByCategory(List<IOTCategoryVo> categories, int position);
    }
}
