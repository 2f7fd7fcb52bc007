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

/**
 * Contracts for the album detail screen: views that render album and track data, presenters that
 * drive them, and the data source they read from.
 */
public interface AlbumContract {
    /**
     * Shared view callbacks for album screens, covering empty, error, loading and paged track
     * states.
     */
    interface AlbumBaseView extends RefreshCallback {
        void showEmpty();

        void showNetworkError();

        void showContent();

        /**
         * The flags carry the sort direction, whether the album is paid, and whether the
         * quick-selection table must be rebuilt for this page.
         */
        void showTrackPage(IOTPage<IOTTrackFull> pageCallback, boolean isAscending, boolean isPaid, boolean needUpdateTable);

        void showLoading2();

        void hideLoading();

        void setLoading(boolean loading);
    }

    interface AlbumDetailView extends AlbumBaseView {
        void showAlbumInfo(String title, String cover, String nickName, String mintroRich);

        void showTitle(String title);

        void showCover(String cover);

        void showAnnouncer(String nickName);

        void showIntro(String intro);

        void showTag(String tags);

        void showNotice(String notice);

        void setSelectedIndex(int index);

        void setSubscribed(boolean subscribed);
    }

    /**
     * Base presenter of the album page. The names don't say what the album page uses them for:
     * clearReferences opens the announcer's albums, bindFragment toggles the subscription,
     * unbindFragment opens the section picker, clearArguments toggles the sort order and
     * setRefreshing(false) loads the next track page.
     */
    abstract class AlbumBasePresenter<V extends AlbumBaseView> extends BaseFragmentPresenter<V, AlbumDataSource> {
        public abstract void clearReferences();

        public abstract void bindFragment(FragmentManager host);

        public abstract void unbindFragment(FragmentManager host);

        public abstract int getCurrentPage();

        public abstract void setRefreshing(boolean isRefresh);

        public abstract void clearArguments();
    }

    abstract class AlbumDetailPresenter extends AlbumBasePresenter<AlbumDetailView> {
        public abstract void refresh();

        public abstract IOTAlbumPresaleInfoV2 getPresaleInfo();

        public abstract long getAlbumId();

        public abstract long getTrackTotal();

        public abstract boolean isSubscribed();

        public abstract boolean isLoading();

        public abstract int getSortOrder();

        public abstract boolean isPaid();

        public abstract void loadMore();

        /**
         * Shows the given tracks; count is passed separately from the list size.
         */
        public abstract void showTracks(List<IOTTrackFull> list, int count);
    }

    /**
     * Data source for album info, track pages and the per-album sort order.
     */
    interface AlbumDataSource extends ContentRepository {
        boolean isAscending(long albumId);

        void requestAlbum(long albumId, ResultCallback<IOTAlbumFull> resultCallback);

        /**
         * The pageId and ascending flag are passed through unchanged to the track page request.
         */
        void requestTrackPage(long albumId, String identity, int pageId, boolean ascending, ResultCallback<IOTPage<IOTTrackFull>> resultCallback);

        void setAscending(long albumId, boolean ascending);
    }
}
