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
        void initJoinPoints();

        /**
         * The next page to request.
         */
        int initListeners();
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
        void setLoading(boolean collected);

        /**
         * The follow state after a toggle.
         */
        void setEmpty(boolean collected);

        /**
         * The rooms around the current one.
         */
        void showLives(List<IOTLive> lives);
    }

    /** presenter */
    abstract class LivePlayPresenter extends BaseFragmentPresenter<LivePlayView, ContentRepositoryImpl> {
        /**加载下一页直播*/
        public abstract void clearReferences();

    }

    /**
     * Both live presenters use ContentRepositoryImpl directly as the model rather than a contract
     * interface.
     */
    abstract class LivePlayListPresenter extends BaseFragmentPresenter<LivePlayListView, ContentRepositoryImpl> {
        /** Toggles the follow state of the current anchor. */
        public abstract void clearReferences();

        /** Reads the follow state of the current anchor. */
        public abstract void clearArguments();

        public abstract int getCurrentIndex();

        public abstract List<IOTLive> getLives();

        /** The selected position. */
        public abstract int getLiveCount();

        public abstract int indexOfLive(int index);

        /** Highlights the current room, and plays it when autoPlay is set. */
        public abstract void setAutoPlay(boolean autoPlay);

        /** Shows the rooms around the current one. */
        public abstract void clearLives();

        /** Moves to the next room. */
        public abstract void playLive();

        /** Moves to the previous room. */
        public abstract void refreshList();

        public abstract void stopLive();

        public abstract void setLives(List<IOTLive> lives, boolean isAutoPlay);
    }

}
