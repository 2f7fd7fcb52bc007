package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayMode;

import java.lang.ref.Reference;
import java.util.List;

/**
 * 声音播放页契约类
 * View ->  PlayTrackView
 * presenter(P) -> 使用 dataSource(M) 获取、更新数据
 * */
public interface PlayTrackContract {

    /**
     * Callbacks for track lookups and paged track loads are passed wrapped in a
     * java.lang.ref.Reference, so the data source holds the presenter's callback only through that
     * reference and must check it for null before delivering.
     */
    interface PlayTrackDataSource extends LoadCallback {

        <R extends Reference<ResultCallback<List<IOTTrackFull>>>> void loadTracksById(List<String> trackIds, R callback);

        void loadAlbum(long albumId, ResultCallback<IOTAlbumFull> callback);

        <R extends Reference<ResultCallback<IOTPage<IOTTrackFull>>>> void loadAlbumTracks(long albumId, int pageNum, boolean asc, R callback);

        /** Stores the sort order of the album: true is ascending. */
        void setSortAscending(long albumId, boolean asc);

        /** The sort order of the album: true is ascending. */
        boolean isSortAscending(long albumId);

    }

    interface PlayTrackView extends RefreshCallback {

        /** Shows the sort order: true is ascending. */
        void showSortOrder(boolean order);

        /** Shows the order and play-mode controls. */
        void showOrderControls();

        /** Hides the order and play-mode controls. */
        void hideOrderControls();

        void setPlayMode(PlayMode mode);

        void showTracks(List<IOTTrackFull> tracks);

        void showLoadMoreEnd();

        void showLoadMoreFailed();

        void refreshRows();

        boolean isListEmpty();

        int getPageIndex();

        void setPageIndex(int index);

    }

    abstract class PlayTrackPresenter extends BaseFragmentPresenter<PlayTrackView, PlayTrackDataSource> {

        public abstract void loadTracks();

        public abstract void reloadTracks();

        public abstract void loadMore();

        public abstract void switchOrder();

        public abstract void switchPlayMode();

        public abstract void playTracks(List<IOTTrackFull> tracks, int focusIndex);

    }

}
