/*
 * Declares the MVP contract for the combined search-result page. The model runs one search
 * returning an IOTSearchResponse, and the view receives it as a list of MultiRecommendBean rows.
 * The presenter can also play a track, which the model supports by loading a page of tracks.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.model.MultiRecommendBean;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface SearchRecommendContract {

    interface SearchRecommendView extends RefreshCallback {

        void showRecommendResult(List<MultiRecommendBean> list);
    }

    interface SearchRecommendModel extends LoadCallback {
        /**
         * A single call covers every result kind and delivers the whole response through the
         * callback.
         */
        void searchAll(String keyword, ResultCallback<IOTSearchResponse> resultCallback);

        /**
         * Takes both the track id and its album id and returns a page of IOTTrackFull; playTrack
         * receives the same pair.
         */
        void loadTrackPage(long trackId, long albumId, ResultCallback<IOTPage<IOTTrackFull>> resultCallback);
    }

    abstract class SearchRecommendPresenter extends BaseFragmentPresenter<SearchRecommendView, SearchRecommendModel> {

        public abstract void playTrack(long trackId, long albumId);
    }
}
