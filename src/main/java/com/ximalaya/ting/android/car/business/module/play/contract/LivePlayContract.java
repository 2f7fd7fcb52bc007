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
         * Index of the program that is playing in the current list, for scrolling and
         * highlighting.
         */
        int getPlayingPosition();

        /**
         * 刷新直播节目
         * @param programs 直播节目
         * @param isNext 是否是播放下一个节目
         * */
        void updatePrograms(List<IOTLive> programs, boolean isNext);

        /**
         * Rebuilds the layout, for example after the orientation changes.
         */
        void rebuildLayout();
    }

    /**
     * View for the live list, driven by LivePlayListPresenter.
     */
    interface LivePlayListView extends RefreshCallback {

        /**
         * Switches between landscape and portrait layouts.
         */
        void refreshLayout(boolean isLandscape);

        void setShowFully(boolean showFully);

        /**跳转到直播，且高亮正在播放*/
        void scrollToLive(IOTLive live, int position);

        void setLiveList(List<IOTLive> liveList);

    }

    /** presenter */
    abstract class LivePlayPresenter extends BaseFragmentPresenter<LivePlayView, ContentRepositoryImpl> {
        /**播放直播*/
        public abstract void playLive();

    }

    /**
     * Both live presenters use ContentRepositoryImpl directly as the model rather than a contract
     * interface.
     */
    abstract class LivePlayListPresenter extends BaseFragmentPresenter<LivePlayListView, ContentRepositoryImpl> {
        /**
         * Maps an adapter position to an index in the live list.
         */
        public abstract int getItemIndex(int position);

        public abstract void onOrientationChanged(boolean isLandscape);

        /**
         * With isNext true, the given programs belong to the next program rather than the current
         * one.
         */
        public abstract void updateLiveList(List<IOTLive> programs, boolean isNext);

        public abstract int getTotalCount();

        public abstract List<IOTLive> getLiveList();

        public abstract void scrollToPlaying();

        public abstract void reloadLiveList();

        public abstract void loadLiveList();

        public abstract void togglePlayState();

        public abstract void loadMoreLives();

        public abstract int getPlayingIndex();

        /**
         * Plays the live entry the list currently points at.
         */
        public abstract void playCurrentLive();
    }

}
