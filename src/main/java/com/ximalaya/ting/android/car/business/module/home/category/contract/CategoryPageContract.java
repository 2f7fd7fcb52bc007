/*
 * Declares the contract for the one-key category page. Its model loads the category list,
 * per-category history tracks and guess-like recommendations. Its view shows the list and redraws
 * play state separately, and its presenter toggles playback and reloads.
 */
package com.ximalaya.ting.android.car.business.module.home.category.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface CategoryPageContract {

    /**
     * refreshPlayingState only redraws play indicators, while showData replaces the list of
     * categories.
     */
    interface CategoryPageView extends RefreshCallback {
        void refreshPlayingState();

        void showData(List<IotCategoryOneKey> list);
    }

    /**
     * Each load reports through its own ResultCallback, so the three requests can complete in any
     * order.
     */
    interface CategoryPageModel extends LoadCallback {
        void loadOneKeyCategories(ResultCallback<List<IotCategoryOneKey>> callback);

        void loadHistoryTracks(int categoryId, ResultCallback<List<IOTTrackFull>> callback);

        void loadRecommendGuessLike(ResultCallback<List<IOTRecommendGuessLike>> callback);
    }

    /**
     * Presenters must support re-sorting the list by the saved order.
     */
    abstract class CategoryPagePresenter<T extends CategoryPageView, V extends CategoryPageModel>
            extends BaseFragmentPresenter<T, V> {
        public abstract void toggleCategoryPlay(int page);

        /**
         * Reloads the list, unlike toggleCategoryPlay, which only changes playback.
         */
        public abstract void refreshList();
    }
}
