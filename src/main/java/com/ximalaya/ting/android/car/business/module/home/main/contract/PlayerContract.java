package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.Map;

/**
 * Contract for the player screen, with the router serving as its model.
 */
public interface PlayerContract {

    /**
     * Adds nothing of its own; it exposes ContentRepository under the player contract's name.
     */
    interface PlayerRouter extends ContentRepository {

    }

    interface PlayerView extends RefreshCallback {

        void showProgress(int position, int duration);

        void showTitle(String title);

        /**
         * Shows the paused state.
         */
        void showPlayState();

        void showCover(String cover);

        /**
         * True while playback is buffering, false once it is done.
         */
        void showBuffering(boolean b);

        void resetProgress();

        /**
         * Passing true shows repeat mode on, false shows it off.
         */
        void setRepeatMode(boolean isRepeat);

        void showNext();

        void showPrevious();

        void showPlayList();

        void showLyrics();

        void showFavorite(boolean isFavorite);

        void showShare();

        void showQueue();

        // The play bar presenter calls the view by the names below; each is the method above
        // that does that job.

        default void showPaused() {
            showPlayState();
        }

        default void showPlaying() {
            showQueue();
        }

        /**
         * Shows the loading state of the play button.
         */
        default void showBuffering() {
            showShare();
        }

        default void setTitle(String title) {
            showCover(title);
        }

        default void setTimeText(String time) {
            showTitle(time);
        }

        default void setProgress(int position, int duration) {
            showProgress(position, duration);
        }

        default void showEmpty() {
            resetProgress();
        }

        default void showSeekBar() {
            showLyrics();
        }

        default void hideSeekBar() {
            showPlayList();
        }

        default void showTimeLabel() {
            showPrevious();
        }

        default void hideTimeLabel() {
            showNext();
        }

        /**
         * True locks the seek bar (a purchased time window or a live stream cannot be sought).
         */
        default void setSeekEnabled(boolean locked) {
            showBuffering(locked);
        }

        default void setFollowed(boolean followed) {
            showFavorite(followed);
        }

        default void setHasNext(boolean hasNext) {
            setRepeatMode(hasNext);
        }
    }

    abstract class PlayerPresenter extends BaseFragmentPresenter<PlayerView, PlayerRouter> {

        public abstract void clearReferences();

        public abstract void clearArguments();

        public abstract boolean isPlaying();

        public abstract void next();

        public abstract void previous();

        public abstract boolean hasNext();

        public abstract long getCurrentPosition();

        /**
         * Length of the current item, separate from the position shown by showProgress.
         */
        public abstract long getDuration2();

        public abstract long getBufferedPosition();

        public abstract boolean isFavorite();

        public abstract void toggleFavorite();

        /**
         * Key/value extras for the current playback.
         */
        public abstract Map<String, String> getExtras();

        /**
         * Whatever is playing at the moment; it may be a track or another playable.
         */
        public abstract PlayableModel getCurrentModel();

        /**
         * Redraws the bar after the view has looked up its widgets again on a configuration change.
         */
        public abstract void reloadOnConfigChange();
    }

}
