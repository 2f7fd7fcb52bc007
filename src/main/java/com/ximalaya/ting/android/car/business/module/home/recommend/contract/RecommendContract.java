/*
 * Declares the presenter, view and model contracts for the recommend page, plus an empty refresh
 * event. The page calls the four card methods on RecommendPresenter, and
 * AbstractRecommendPresenter forwards each one to an abstract method of its own. A concrete
 * presenter therefore implements loadCards, playOneKeyTracks, openLiveRoom and playAlbum.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.model.RecommendMulityItem;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardModule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

/**
 * @description 推荐页面接口集合
 */
public interface RecommendContract {

    /**
     * Binds the presenter to its view and model types through the framework base class.
     */
    abstract class RecommendPresenter extends BaseFragmentPresenter<RecommendView, RecommendModel> {
        public abstract void reloadCards();

        public abstract void playCardAlbum(long groupId);

        public abstract void playCardTracks(long scheduleId, long albumId);

        public abstract void openCardLiveRoom(long groupId);

    }

    /**
     * The page calls the presenter by the names above; the presenter implements them under these.
     */
    abstract class AbstractRecommendPresenter extends RecommendPresenter {

        public abstract void loadCards();

        public abstract void playOneKeyTracks(long categoryId, long customizedCardId);

        public abstract void openLiveRoom(long id);

        public abstract void playAlbum(long albumId);

        @Override
        public void reloadCards() {
            loadCards();
        }

        @Override
        public void playCardAlbum(long groupId) {
            playAlbum(groupId);
        }

        @Override
        public void playCardTracks(long scheduleId, long albumId) {
            // scheduleId and albumId are passed by position as categoryId and customizedCardId.
            playOneKeyTracks(scheduleId, albumId);
        }

        @Override
        public void openCardLiveRoom(long groupId) {
            openLiveRoom(groupId);
        }
    }

    interface RecommendView extends RefreshCallback {

        /**
         * 显示推荐卡片集合
         */
        void showCards(List<RecommendMulityItem> models);

        void refreshPlayingState();

        /**
         * Posts a new, empty event on each call, so subscribers learn only that a refresh was
         * requested.
         */
        static void postRefreshEvent() {
            EventBusHelper.post(new RecommendRefreshEvent());
        }

    }

    /**
     * Carries no data and serves only as the event type that subscribers listen for.
     */
    class RecommendRefreshEvent {

    }

    /**
     * Every load returns its result asynchronously through the given ResultCallback instead of a
     * return value.
     */
    interface RecommendModel extends LoadCallback {

        /**
         * 获取节目列表
         */
        void loadTracks(long scheduleId, long albumId, ResultCallback<List<IOTTrackFull>> resultCallback);

        /**
         * 获取播放记录
         */
        void loadPlayRecord(long scheduleId, ResultCallback<IOTSinglePlayRecord> resultCallback);

        /**
         * Delivers a String result through the callback; the value is produced by the
         * implementation.
         */
        void playAlbumFromTrack(long scheduleId, long segmentId, ResultCallback<String> resultCallback);

        /**
         * 获取推荐列表
         */
        void loadCardModules(ResultCallback<List<IOTCardModule>> resultCallback);
    }
}
