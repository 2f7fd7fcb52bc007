/*
 * Declares what a playback control bar needs. PlayControlView is the surface the presenter drives:
 * cover, radio and program names, subscription mark, time texts, progress and buffer bars, enabled
 * states of the skip and seek buttons, and one of three play states. PlayControlPresenter receives
 * the bar's actions and answers queries about the playing item. PlayControlModel adds nothing to
 * ContentRepository.
 */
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

        /**
         * This method pairs with showTimeline to hide or show the time texts and progress bar
         * together.
         */
        void hideTimeline();

        void showTimeline();

        void hideProgressThumb();

        void showProgressThumb();

        /**
         * Progress is given as a value out of max, and the view draws the ratio.
         */
        void setProgress(int max, int progress);

        void setBufferProgress(int max, int bufferProgress);

        void setPreviousEnabled(boolean enabled);

        void setNextEnabled(boolean enabled);

        void setFastForwardEnabled(boolean enabled);

        void setRewindEnabled(boolean enabled);

        /**
         * A program that is on air now can't be dragged.
         */
        void setUnscheduled(boolean unscheduled);

        /**
         * Shown instead of a play state when playback needs a signed-in user.
         */
        void showLoginRequired();

        /**
         * showPlaying, showPaused and showBuffering are alternative states, so one call replaces
         * the last.
         */
        void showPlaying();

        void showPaused();

        void showBuffering();
    }

    /**
     * Ties PlayControlView to PlayControlModel. Subclasses implement the bar's actions and
     * queries.
     */
    abstract class PlayControlPresenter extends BaseFragmentPresenter<PlayControlView, PlayControlModel> {
        public abstract void togglePlay();

        /**上一首节目*/
        public abstract void playPrevious();

        /**下一首节目*/
        public abstract void playNext();

        /**快退*/
        public abstract void rewind();

        /**快进*/
        public abstract void fastForward();

        /**收藏电台*/
        public abstract void toggleSubscription();

        /**
         * getScheduleId and getRadioId identify the program and the station shown on the bar.
         */
        public abstract long getScheduleId();

        public abstract long getRadioId();

        public abstract boolean isPlaying();

        public abstract boolean isSubscribed();

        public abstract void seekTo(int whereMs);

        /**
         * Asks the presenter to push the player's current play state to the view again.
         */
        public abstract void refreshPlayState();

        public abstract long getTrackId();
    }

}
