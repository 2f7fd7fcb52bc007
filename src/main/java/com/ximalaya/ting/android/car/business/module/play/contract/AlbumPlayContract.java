package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

/**
 * 专辑播放页契约类
 * View ->  AlbumPlayView
 * presenter(P) -> 使用 dataSource(M) 获取、更新数据
 * */
public interface AlbumPlayContract {

    /** dataSource */
    interface AlbumPlayModel extends ContentRepository{

        /**
         * 获取专辑信息
         * @param albumId 专辑ID
         * @param callback 回调
         * */
        void loadAlbum(long albumId, ResultCallback<IOTAlbumFull> callback);

    }

    /** BaseView */
    interface AlbumPlayView extends RefreshCallback{

        /**封面*/
        void showCover(String cover);

        /**节目名*/
        void showTrackTitle(String title);

        /**专辑名*/
        void showAlbumTitle(String albumTitle);

        /**主播*/
        void showAnnouncer(String nickname, long uid);

        void showCollectState(boolean collected);

        /**
         * Play states of PlayStateTracker: playing, stopped and buffering.
         */
        void showPlayingState();

        void showStoppedState();

        void showBufferingState();

        void showLogin();

        /**
         * Tag of the track: 1 VIP, 2 trial, 3 paid, 5 VIP first.
         */
        void showTrackType(int type);

        /**
         * Purchase label: 1365 hidden, 1638 buy album, 1911 buy VIP.
         */
        void showPurchaseTag(int tag);

        void showProgress(int maxProgress, int curProgress, String curTime, String totalTime);

        void showBufferProgress(int maxProgress, int bufferedProgress);

        void setPreviousEnabled(boolean enabled);

        void setNextEnabled(boolean enabled);

        void showAlbumDetail(IOTAlbumFull album);

    }

    /** presenter */
    abstract class AlbumPlayPresenter extends BaseFragmentPresenter<AlbumPlayView, AlbumPlayModel> {

        /**Redraws the page from the player's state.*/
        public abstract void onPageReset();

        /**The player is playing or buffering.*/
        public abstract boolean isPlaying();

        /**后退15秒*/
        public abstract void rewind();

        /**前进15秒*/
        public abstract void fastForward();

        /**订阅*/
        public abstract void toggleCollect();

        public abstract void togglePlay();

        /**上一首*/
        public abstract void playPrevious();

        /**下一首*/
        public abstract void playNext();

        /**专辑卡片*/
        public abstract void showAlbum();

        /**作者卡片*/
        public abstract void showAnnouncerAlbums();

        /**购买*/
        public abstract void buyAlbum();

        /**专辑详情*/
        public abstract void showPlayList();

        public abstract void seekTo(int progress);

        public abstract long getTrackId();

        /**Album id of the playing sound.*/
        public abstract long getCurrentAlbumId();

        public abstract boolean isCollected();

    }
}
