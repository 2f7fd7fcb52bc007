package com.ximalaya.ting.android.car.business.module.play.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

/**
 * 直播播放页相关 数据处理-持有关系：
 * presenter(P) -> BaseView
 * presenter(P) -> BaseModel
 * */
public interface LivePlayContract {

    /** BaseView */
    interface LivePlayView extends RefreshCallback {
        /**
         * Adds a page of live rooms; lastPage ends paging.
         */
        void showLives(List<IOTLive> lives, boolean lastPage);

        /**
         * Redraws the rows so the playing room is marked.
         */
        void refreshRows();

        /**
         * The next page to request.
         */
        int getCurrentPage();
    }

    /**
     * View of the live player, driven by LivePlayListPresenter.
     */
    interface LivePlayListView extends RefreshCallback {

        /**
         * Shows the room; state 1 is on air, -1 ended, anything else unknown.
         */
        void highlightLive(IOTLive live, int state);

        /**
         * The follow state read from the server.
         */
        void setFollowState(boolean collected);

        /**
         * The follow state after a toggle.
         */
        void showFollowState(boolean collected);

        /**
         * The rooms around the current one.
         */
        void showLives(List<IOTLive> lives);
    }

    /** presenter */
    abstract class LivePlayPresenter extends BaseFragmentPresenter<LivePlayView, ContentRepositoryImpl> {
        /**加载下一页直播*/
        public abstract void loadMore();

    }

    /**
     * Both live presenters use ContentRepositoryImpl directly as the model rather than a contract
     * interface.
     */
    abstract class LivePlayListPresenter extends BaseFragmentPresenter<LivePlayListView, ContentRepositoryImpl> {
        /** Toggles the follow state of the current anchor. */
        public abstract void toggleFollow();

        /** Reads the follow state of the current anchor. */
        public abstract void loadFollowState();

        public abstract int getPageNumber();

        public abstract List<IOTLive> getLives();

        /** The selected position. */
        public abstract int getCurrentIndex();

        public abstract int setCurrentIndex(int index);

        /** Highlights the current room, and plays it when autoPlay is set. */
        public abstract void highlightCurrentLive(boolean autoPlay);

        /** Shows the rooms around the current one. */
        public abstract void showLives();

        /** Moves to the next room. */
        public abstract void playNextLive();

        /** Moves to the previous room. */
        public abstract void playPreviousLive();

        public abstract void saveState();

        public abstract void appendLives(List<IOTLive> lives, boolean isAutoPlay);
    }

}
