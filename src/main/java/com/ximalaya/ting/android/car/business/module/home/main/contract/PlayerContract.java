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

        void showPlayState(boolean isPlaying);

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

        void showFavorite();

        void showShare();

        void showQueue();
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
    }

}
