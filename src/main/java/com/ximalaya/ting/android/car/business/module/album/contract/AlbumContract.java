/*
 * Declares the MVP pieces for album screens: view callbacks a fragment implements, abstract
 * presenters bound to those views, and the data source. The presenters work against
 * AlbumDataSource, which loads album details and paged tracks and stores each album's sort order.
 * Presenters act on user actions such as subscription, sorting, paging and playback, and push
 * results back through the view methods.
 */
package com.ximalaya.ting.android.car.business.module.album.contract;

import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfoV2;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface AlbumContract {
    /**
     * Shared view callbacks for album screens, covering error and paged track states.
     */
    interface AlbumBaseView extends RefreshCallback {
        void showSubscribed();

        void showNetworkError();

        void showContent();

        /**
         * Delivers one page of tracks together with the order and paid flags it was fetched for
         * and a flag telling the view whether to update its table.
         */
        void showTrackPage(IOTPage<IOTTrackFull> pageCallback, boolean isAscending, boolean isPaid, boolean needUpdateTable);

        void showUnsubscribed();

        void clearTracks();

        void showSortOrder(boolean loading);
    }

    /**
     * Adds album header setters on top of the shared track-page and error callbacks.
     */
    interface AlbumDetailView extends AlbumBaseView {
        void showPurchaseButtons(String title, String cover, String nickName, String mintroRich);

        void showCoverImage(String title);

        void showPlayCount(String cover);

        void showAlbumTitle(String nickName);

        void showAnnouncerAvatar(String intro);

        void showAnnouncerName(String tags);

        void showTrackCount(String notice);

        void showPayTag(int index);

        void showDiscountTag(boolean subscribed);
    }

    /**
     * Generic over the view so several album screens share one presenter base, all with
     * AlbumDataSource as their model.
     */
    abstract class AlbumBasePresenter<V extends AlbumBaseView> extends BaseFragmentPresenter<V, AlbumDataSource> {
        public abstract void showAnnouncerAlbums();

        public abstract void toggleSubscription(FragmentManager host);

        public abstract void showSectionPicker(FragmentManager host);

        public abstract int getCurrentPage();

        public abstract void loadTrackPage(boolean isRefresh);

        public abstract void toggleSortOrder();
    }

    /**
     * Detail presenter that also exposes album state the view reads back: ids, subscription,
     * loading flag and sort order.
     */
    abstract class AlbumDetailPresenter extends AlbumBasePresenter<AlbumDetailView> {
        public abstract void showVipPurchase();

        public abstract IOTAlbumPresaleInfoV2 getPresaleInfo();

        public abstract long getAnnouncerId();

        public abstract long getAlbumId();

        public abstract boolean isSubscribed();

        public abstract boolean isLoading();

        public abstract int getSortOrder();

        public abstract boolean isAscending();

        public abstract void loadMore();

        public abstract void playTrackAt(List<IOTTrackFull> list, int count);
    }

    /**
     * Sort order is keyed by album id, and requests report asynchronously through ResultCallback.
     */
    interface AlbumDataSource extends ContentRepository {
        boolean isAscending(long albumId);

        void requestAlbum(long albumId, ResultCallback<IOTAlbumFull> resultCallback);

        void requestTrackPage(long albumId, String identity, int pageId, boolean ascending, ResultCallback<IOTPage<IOTTrackFull>> resultCallback);

        void setAscending(long albumId, boolean ascending);
    }
}
