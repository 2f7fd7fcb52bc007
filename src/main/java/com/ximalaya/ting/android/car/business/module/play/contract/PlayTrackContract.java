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

        /**
         * 根据 id 获取单曲列表
         * @param trackIds 单曲的ids
         * @param callback presenter 的回调
         * */
        <R extends Reference<ResultCallback<List<IOTTrackFull>>>> void loadTracksByIds(List<String> trackIds, R callback);

        /**
         * 获取专辑的信息
         * @param albumId 专辑id
         * @param callback presenter 的回调
         * */
        void loadAlbumInfo(long albumId, ResultCallback<IOTAlbumFull> callback);

        /**
         * 分页加载专辑下的单曲列表
         * @param albumId 专辑id
         * @param type 加载类型
         * @param callback presenter 的回调
         * */
        <R extends Reference<ResultCallback<IOTPage<IOTTrackFull>>>> void loadTracks(long albumId, int type, boolean subUpdate, R callback);

        /**
         * 更新专辑的订阅状态
         * @param albumId 专辑id
         * @param value true - 订阅 false - 取消订阅
         * */
        void updateSubscribeState(long albumId, boolean value);

        /**
         * 获取专辑的订阅状态
         * @param albumId 专辑ID
         * */
        boolean isSubscribed(long albumId);

    }

    /** BaseView */
    interface PlayTrackView extends RefreshCallback {

        /**
         * 更新收藏按钮状态
         * @param collected true - 收藏 false - 取消
         * */
        void updateCollectState(boolean collected);

        /**
         * 更新单曲列表数据
         * @param tracks 列表数据
         * */
        void updateTrackList(List<IOTTrackFull> tracks);

        /**
         * Total number of tracks in the list, which may exceed the number loaded so far.
         */
        void setTotalCount(int total);

        /**
         * Whether the view can take updates yet; callers check it before pushing data.
         */
        boolean isReady();

        /**
         * 更新播放模式图标
         * @param mode 播放模式
         * */
        void updatePlayMode(PlayMode mode);

        /**
         * Position of the item the view currently shows, used to decide which page to load next.
         */
        int getCurrentPosition();

        /** 更新专辑信息栏 */
        void updateAlbumInfo();

        /**
         * Returns the view to its empty state before new album data arrives.
         */
        void resetView();

        /** 显示横竖版切换图标 */
        void showOrientationSwitch();

        /**取消订阅状态*/
        void clearSubscribeState();

        /**
         * Redraws the current list without replacing its data, for example when the playing track
         * changes.
         */
        void refreshTrackList();

    }

    /** presenter */
    abstract class PlayTrackPresenter extends BaseFragmentPresenter<PlayTrackView, PlayTrackDataSource> {

        /** 用户点击订阅按钮时触发 */
        public abstract void onSubscribeClick();

        /** 刷新专辑信息 */
        public abstract void refreshAlbumInfo();

        /**
         * Loads the next page of the album's tracks after the last loaded one.
         */
        public abstract void loadMoreTracks();

        /**
         * Loads the page before the first loaded one, for lists opened in the middle of an album.
         */
        public abstract void loadPreviousTracks();

        public abstract void onCollectClick();

        /**
         * The album id is an int here although the data source takes a long album id.
         */
        public abstract void playTracks(List<IOTTrackFull> tracks, int albumId);

    }

}
