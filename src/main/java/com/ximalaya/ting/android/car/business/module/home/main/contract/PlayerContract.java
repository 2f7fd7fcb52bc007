/*
 * Declares the home play bar contract. A router supplies content through ContentRepository. A view
 * has methods for play state, progress, time text, seek bar and follow state. An abstract
 * presenter reads player state and acts on taps. Default methods on the view map a second set of
 * names onto the first, so an implementation needs only the first set while callers may use
 * either.
 */
package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepository;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.Map;

public interface PlayerContract {

    /**
     * Adds no members to ContentRepository and serves as the presenter's model type.
     */
    interface PlayerRouter extends ContentRepository {

    }

    interface PlayerView extends RefreshCallback {

        void showProgress(int position, int duration);

        void showTimeText(String time);

        void showPausedState();

        void showTitleText(String title);

        /**
         * Takes a flag; the no-argument showBuffering below is a separate overload that shows the
         * loading state instead.
         */
        void showBuffering(boolean b);

        void showNothingPlaying();

        void setNextEnabled(boolean enabled);

        void hideTimeView();

        void showTimeViewInLandscape();

        void showFixedSeekBar();

        void showDraggableSeekBar();

        void showFavorite(boolean isFavorite);

        void showLoadingState();

        void showPlayingState();

        // The play bar presenter calls the view by the names below; each is the method above
        // that does that job.

        default void showPaused() {
            showPausedState();
        }

        default void showPlaying() {
            showPlayingState();
        }

        /**
         * Shows the loading state of the play button.
         */
        default void showBuffering() {
            showLoadingState();
        }

        default void setTitle(String title) {
            showTitleText(title);
        }

        default void setTimeText(String time) {
            showTimeText(time);
        }

        default void setProgress(int position, int duration) {
            showProgress(position, duration);
        }

        default void showEmpty() {
            showNothingPlaying();
        }

        /**
         * Showing the seek bar means the draggable variant, and hiding it swaps in the fixed
         * variant through showFixedSeekBar rather than removing the bar.
         */
        default void showSeekBar() {
            showDraggableSeekBar();
        }

        default void hideSeekBar() {
            showFixedSeekBar();
        }

        /**
         * The time label is the landscape time view; hiding it goes through hideTimeView, which is
         * not tied to an orientation.
         */
        default void showTimeLabel() {
            showTimeViewInLandscape();
        }

        default void hideTimeLabel() {
            hideTimeView();
        }

        /**
         * True locks the seek bar (a purchased time window or a live stream cannot be sought).
         */
        default void setSeekEnabled(boolean locked) {
            showBuffering(locked);
        }

        /**
         * Follow state is drawn by the favorite indicator, so both names reach the same widget.
         */
        default void setFollowed(boolean followed) {
            showFavorite(followed);
        }

        default void setHasNext(boolean hasNext) {
            setNextEnabled(hasNext);
        }
    }

    /**
     * Pairs the play bar view with PlayerRouter as its model; a concrete presenter supplies the
     * player queries and actions declared below.
     */
    abstract class PlayerPresenter extends BaseFragmentPresenter<PlayerView, PlayerRouter> {

        public abstract void toggleFollow();

        public abstract void refreshTitleAndNextButton();

        public abstract boolean isPlaying();

        public abstract void togglePlayPause();

        public abstract void openPlayerScreen();

        public abstract boolean hasNext();

        public abstract long getCurrentPosition();

        public abstract long getRadioId();

        public abstract long getScheduleId();

        public abstract boolean isLiveStream();

        public abstract void refreshPlayStateLater();

        public abstract Map<String, String> getExtras();

        public abstract PlayableModel getCurrentModel();

        /**
         * Redraws the bar after the view has looked up its widgets again on a configuration change.
         */
        public abstract void reloadOnConfigChange();
    }

}
