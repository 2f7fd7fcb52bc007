package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

/**
 * 底部控制栏契约类
 * View ->  PlayControlView
 * */
public interface PlayControlContract {

    /** PlayControlModel */
    interface PlayControlModel extends ContentRepository {

    }

    /** BaseView */
    interface PlayControlView extends RefreshCallback {
        /** 初始化底部控制栏布局*/
        void initControlBar();

        /**
         * 根据接口，返回值处理控件逻辑
         * */
        void updateTimerButton(boolean ret);

        /**重置底部控制栏布局内容*/
        void resetControlBar();

        /**重置其他两个数字*/
        void resetNumbers();

        /**重置拖动条*/
        void resetSeekBar();

        /**重置倍速View*/
        void resetSpeedView();

        /**显示倍速Tip布局*/
        void showSpeedTip();

        /**显示播放按钮*/
        void showPlayButton();

        /**显示静音并禁用按钮*/
        void showMuted();

        /**
         * 根据接口，返回值处理控件逻辑
         * */
        void updateSpeedButton(boolean ret);

        /**
         * 根据接口，返回值处理控件逻辑
         * */
        void updatePrevButton(boolean ret);

        /**
         * 根据接口，返回值处理控件逻辑
         * */
        void updatePlayModeButton(boolean ret);

        /**
         * 根据接口，返回值处理控件逻辑
         * */
        void updateNextButton(boolean ret);

        /**
         * 根据接口，返回值处理控件逻辑
         * */
        void updatePlayButton(boolean ret);

        /**
         * 刷新时间字符串
         * @param min 分钟
         * @param hour 小时
         * */
        void updateTimeText(int min, int hour);

        /**初始化
         * @param min 分钟
         * @param hour 小时
         * */
        void initTimeText(int min, int hour);
        
        /**
         * The next setters take preformatted strings, so any formatting is done by the caller.
         */
        void setPlayModeText(String value);
        void setProgressText(String value);
        void setDurationText(String value);
        void setTitleText(String value);
        void setSpeedText(String value);
        
    }

    /** PlayerControlPresenter */
    abstract class PlayControlPresenter extends BaseFragmentPresenter<PlayControlView, PlayControlModel> {
        /**
         * Next, previous, toggle and speed actions; callers check hasNext and hasPrevious to
         * enable the matching buttons.
         */
        public abstract void playNext();
        public abstract void playPrev();
        public abstract void togglePlay();
        public abstract void changeSpeed();

        /**
         * pausePlayback and resumePlayback pause and restart without changing the current item,
         * unlike togglePlay which flips the state.
         */
        public abstract void pausePlayback();

        public abstract void resumePlayback();

        public abstract boolean hasPrevious();

        public abstract boolean hasNext();

        /**播放模式调整*/
        public abstract void switchPlayMode();

        /**
         * @return 收听时长
         * */
        public abstract long getListenDuration();
        /**
         * @return 收听数
         * */
        public abstract long getListenCount();
        /**
         * Current playback position.
         */
        public abstract long getPlayPosition();
        /**根据接口返回值，刷新相关UI*/
        public abstract void handleResponse(int response);
    }

}
