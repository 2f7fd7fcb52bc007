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
        void loadAlbumInfo(long albumId, ResultCallback<IOTAlbumFull> callback);

    }

    /** BaseView */
    interface AlbumPlayView extends RefreshCallback{

        /**
         * 更新收藏按钮状态
         * @param collected true - 收藏 false - 取消
         * */
        void updateCollectState(boolean collected);

        /**取消订阅状态*/
        void clearSubscribeState();

        /**
         * 更新播放模式图标
         * @param mode 播放模式
         * */
        void updatePlayMode(int mode);

        /**
         * 更新音量
         * */
        void updateVolume(int volume, int max);

        /**
         * 显示横竖版切换图标
         * @param isLandscape 是否是横版
         * */
        void showOrientationSwitch(boolean isLandscape);

        /**显示可播放静音按钮*/
        void showMuteButton(int volume);

        /**
         * 显示时长 tips
         * */
        void showDurationTips(String daysListened, long totalDuration);

        /**显示并更新倍速*/
        void updateSpeed(String rate);

        /**更新专辑信息栏*/
        void updateAlbumInfo(IOTAlbumFull album);

        /**隐藏音量 tips*/
        void hideVolumeTips();

        /**
         * Starts the marquee scrolling of the title; resetTitle stops it again.
         */
        void startTitleScroll();

        void resetTitle();

        /**更新并显示订阅状态按钮*/
        void updateSubscribeButton(boolean collected);

        /**
         * 更新顺序按钮的标题
         * */
        void updateOrderTitle(String sub);

        /**
         * Shows a date string that is already formatted.
         */
        void updateDate(String date);

        /**
         * Updates the listening tips, which combine the volume, the volume step and the listening
         * stats.
         */
        void updateListenTips(int volume, int volumeIndex, String dayListened, String date);

    }

    /** presenter */
    abstract class AlbumPlayPresenter extends BaseFragmentPresenter<AlbumPlayView, AlbumPlayModel> {

        /**
         * 用户点击订阅按钮时触发
         * */
        public abstract void onSubscribeClick();

        /**
         * Collect and subscribe are separate actions, each with its own view update.
         */
        public abstract void onCollectClick();

        /**
         * Flips between ascending and descending track order; isAscending reports the result.
         */
        public abstract void switchOrder();

        public abstract void switchPlayMode();

        /**
         * Id of the album this page shows.
         */
        public abstract long getAlbumId();

        /**刷新专辑信息*/
        public abstract void refreshAlbumInfo();

        /**
         * Collected state of the current album.
         */
        public abstract boolean isCollected();

        /**
         * Refreshes the UI for the sleep timer.
         */
        public abstract void updateSleepState();

        /**
         * Shows the listening duration tips.
         */
        public abstract void showListenTips();

        /**设置音量 Tips View*/
        public abstract void setupVolumeTips();

        /**
         * Toggles mute; onVolumeChanged reports later changes to the system volume.
         */
        public abstract void toggleMute();

        /**
         * Called when the screen orientation changes.
         */
        public abstract void onOrientationChanged();

        /**
         * @param volume 当前系统音量
         * */
        public abstract void onVolumeChanged(int volume);

        /**
         * Moves to the next playback speed.
         */
        public abstract void changeSpeed();

        /**
         * Total listening duration, the value showDurationTips displays.
         */
        public abstract long getTotalDuration();

        /**是否正序*/
        public abstract boolean isAscending();

    }
}
