/*
 * Declares the MVP contract for paged track and announcer search results. Despite the interface
 * names, the view and presenter serve both kinds. Each load asks the model for one page by
 * keyword, and the view gets the list with flags for more pages, first page and empty view.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface SearchTrackContract {

    interface SearchAnnouncerView extends RefreshCallback {

        /**
         * Tracks and announcers have separate display calls with the same flags, so each result
         * list is paged on its own.
         */
        void showTracks(List<IOTTrackFull> list, boolean canLoadMore, boolean isFirstPage,
                        boolean isEmptyView);

        void showAnnouncers(List<IOTAnnouncer> list, boolean canLoadMore, boolean isFirstPage,
                            boolean isEmptyView);
    }

    interface SearchTrackModel extends LoadCallback {

        /**
         * Both searches take a keyword and a page number and deliver an IOTPage of their own item
         * type through the callback.
         */
        void searchTracks(String keyword,
                          int page,
                          ResultCallback<IOTPage<IOTTrackFull>> resultCallback);

        void searchAnnouncers(String keyword,
                          int page,
                          ResultCallback<IOTPage<IOTAnnouncer>> resultCallback);
    }

    abstract class SearchAnnouncerPresenter extends BaseFragmentPresenter<SearchAnnouncerView, SearchTrackModel> {

        public abstract void loadTracks();

        public abstract void loadAnnouncers();
    }
}
