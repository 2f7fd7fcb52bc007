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
        void setCoverUrl(String url);

        void setRadioName(String radioName);

        void setProgramName(String programName);

        void setSubscribed(boolean subscribed);

        void setCurrentTime(String time);

        void setDurationText(String value);

        void hideTimeline();

        void showTimeline();

        void hideProgressBar();

        void showProgressBar();

        void setProgress(int max, int progress);

        void setBufferProgress(int max, int bufferProgress);

        void setProgressEnabled(boolean enabled);

        void setNextEnabled(boolean enabled);

        void setFavoriteEnabled(boolean enabled);

        void setPreviousEnabled(boolean enabled);

        /**
         * A program that is on air now can't be dragged.
         */
        void setUnscheduled(boolean unscheduled);

        void showLoginRequired();

        void showPlaying();

        void showPaused();

        void showBuffering();
    }

    abstract class PlayControlPresenter extends BaseFragmentPresenter<PlayControlView, PlayControlModel> {
        public abstract void togglePlay();

        /**上一首节目*/
        public abstract void switchPlayMode();

        /**下一首节目*/
        public abstract void pause();

        /**快退*/
        public abstract void clearReferences();

        /**快进*/
        public abstract void clearArguments();

        /**收藏电台*/
        public abstract void skipToPrevious();

        /**The schedule id.*/
        public abstract long getCurrentPosition();

        /**The radio id.*/
        public abstract long getDuration();

        public abstract boolean isPlaying();

        /**The subscribed state.*/
        public abstract boolean isPrepared();

        public abstract void seekTo(int whereMs);

        public abstract void refreshProgress();

        /**The track id.*/
        public abstract long getBufferedPosition();
    }

}
