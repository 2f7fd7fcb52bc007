/*
 * Pairs the live category screen's view with its presenter. The view shows categories and pages of
 * lives and reports which page to load next. The presenter loads that page and reacts to a
 * category tap.
 */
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
public interface LiveCategoryContract {

    /**
     * As a RefreshCallback, the view also takes refresh-state calls.
     */
    interface CategoryView extends RefreshCallback {

        void showCategories(List<IOTCategoryVo> categories);

        /**
         * isLastPage tells the view that no more lives can be paged in for the current category.
         */
        void showLives(List<IOTLive> lives, boolean isLastPage);

        /**
         * The presenter asks the view for the page number rather than tracking paging itself.
         */
        int getNextPage();
    }

    /**
     * Bound to CategoryView and ContentRepositoryImpl through BaseFragmentPresenter's type
     * parameters.
     */
    abstract class BaseCategoryPresenter
            extends
            BaseFragmentPresenter<CategoryView, ContentRepositoryImpl> {

        /**
         * Loads the page the view reports through getNextPage.
         */
        public abstract void requestLives();

        /**
         * The position picks the category out of the given list whose lives are to be shown.
         */
        public abstract void onItemClick(List<IOTCategoryVo> categories, int position);
    }
}
