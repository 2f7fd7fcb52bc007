/*
 * Drives a paged list of live rooms on the play screen. It restores the list and position from
 * LivePlaybackState, moves through rooms with next and previous, and fetches further pages of 10
 * rooms from ContentRepositoryImpl when it runs past the end. It also tells the view which room to
 * highlight and whether its anchor is followed. currentIndex, liveList and anchorUid are shared by
 * every path, and highlightCurrentLive and showLives set anchorUid, so one of them runs before
 * loadFollowState or toggleFollow sends it. Player and collect listeners are added in onLazyCreate
 * and removed in onDestroy.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.home.live.LiveCollectFragment;
import com.ximalaya.ting.android.car.business.module.play.contract.LivePlayContract;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.live.LiveCollectService;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveFansFollow;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.List;

public class LivePlayPresenter extends LivePlayContract.LivePlayListPresenter {
    private XmPlayerManager playerManager;
    private LiveCollectService liveCollectManager;
    /**
     * Uid of the anchor of the room at currentIndex. It is set by highlightCurrentLive and
     * showLives and read by both follow requests, so it stays 0 until one of them has run.
     */
    private long anchorUid;
    private List<IOTLive> liveList;
    private int currentIndex;
    private int categoryId;

    /**
     * Last page loaded: loadMoreLives asks for pageNumber + 1, and appendLives increments it once
     * a page arrives.
     */
    private int pageNumber;

    public LivePlayPresenter() {
        playerManager = XmPlayerManager.getInstance(AppContext.getContext());
        liveCollectManager = ModuleRegistry.get(LiveCollectService.class);
        // Resumes the list, position, category and page saved by saveState, so reopening the screen
        // continues where it left off.
        liveList = LivePlaybackState.getInstance().getLiveList();
        // A restored list that EmptyUtil.isEmpty2 reports as empty is replaced by a new ArrayList,
        // so appendLives has a list to add to.
        if (EmptyUtil.isEmpty2(liveList)) {
            liveList = new ArrayList<>();
        }
        currentIndex = LivePlaybackState.getInstance().getCurrentIndex();
        categoryId = LivePlaybackState.getInstance().getQuality();
        pageNumber = LivePlaybackState.getInstance().getSavedIndex();
    }

    @Override
    public ContentRepositoryImpl createModel() {
        return newModel();
    }

    /**
     * Registered with the player in onLazyCreate. Its callbacks only repaint the highlight and
     * never move currentIndex.
     */
    PlayStateTracker playStateListener = new PlayStateTracker() {
        @Override
        public void onStateChanged(int state) {
            // State 1 refreshes highlight for the current room; states 2 and 3
            // only reset the highlight to 0.
            if (state == 1) {
                highlightCurrentLive(false);
            } else if (state == 3 || state == 2) {
                // currentIndex can sit at liveList.size() after playNextLive runs past the end, so it
                // is range-checked before every get.
                if (currentIndex >= 0 && currentIndex < liveList.size()) {
                    IOTLive live = liveList.get(currentIndex);
                    if (EmptyUtil.isNotEmpty(getView())) {
                        getView().highlightLive(live, 0);
                    }
                }
            }
        }

        @Override
        public void onError(int what, int extra) {
            Log.v("YuCollect", "OnError playState");
            // Same range check as in onStateChanged. The highlight is reset to 0 before the base
            // class handles the error.
            if (currentIndex >= 0 && currentIndex < liveList.size()) {
                IOTLive live = liveList.get(currentIndex);
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().highlightLive(live, 0);
                }
            }
            super.onError(what, extra);
        }
    };

    /**
     * Any change to live collections re-reads the follow state of the current anchor.
     */
    private LiveCollectListener liveCollectListener = () -> onCollectChanged();

    private void onCollectChanged() {
        loadFollowState();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        playerManager.addPlayerStatusListener(playStateListener);
        liveCollectManager.addListener(liveCollectListener);
    }

    /**
     * Does nothing; rooms enter the list only through the restored state and appendLives.
     */
    @Override
    public void loadData() {

    }

    public void loadMoreLives() {
        // A categoryId of -1 turns paging off, so no request is made.
        if (categoryId == -1) {
            return;
        }
        ContentRepositoryImpl model = (ContentRepositoryImpl) getModel();
        // Example: with pageNumber 2 this requests page 3 with 10 rooms. On success the rooms are
        // appended with autoplay, which raises pageNumber to 3 and plays the room at currentIndex.
        model.loadLiveHomePage(categoryId, pageNumber +1, 10, new SoftDataCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage data) {
                List<IOTLive> iotLives = data.getIOTLives();
                appendLives(iotLives, true);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtils.show("加载直播博主信息失败");
            }
        }.attachPresenter(this).getCallbackRef());
    }

    public ContentRepositoryImpl newModel() {
        return new ContentRepositoryImpl();
    }

    /**
     * Fetches the next page on top of the current list; liveList is not cleared.
     */
    public void reloadLives(){
        loadMoreLives();
    }

    @Override
    public void toggleFollow() {
        // Checked here because the inner callback reads liveList.get(currentIndex) after two
        // network round trips.
        if (liveList == null || currentIndex >= liveList.size()) {
            return;
        }
        ContentRepositoryImpl model = (ContentRepositoryImpl) getModel();
        model.loadLiveFansFollow(anchorUid, new SoftDataCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow data) {
                if (data == null) {
                    return;
                }
                // The follow request sends the opposite of the state the server just reported, so
                // the toggle works from server state rather than from what the view shows.
                boolean follow = !data.getFollowing();
                model.loadLiveFansFollowByLive(follow, anchorUid, liveList.get(currentIndex), new SoftDataCallback<IOTLiveFansFollow>() {
                    @Override
                    public void onSuccess(IOTLiveFansFollow data) {
                        if (data == null) {
                            return;
                        }
                        String toastMsg = follow ? "订阅成功" : "取消订阅成功";
                        ToastUtils.show(toastMsg);
                        getView().showFollowState(follow);
                        // Asks the live collect list to reload after the change.
                        EventBusHelper.post(new LiveCollectFragment.LiveCollectRefreshEvent());
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        ToastUtils.show("订阅或取消订阅失败");
                    }
                }.attachPresenter(LivePlayPresenter.this).getCallbackRef());
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtils.show("获取订阅状态失败");
            }
        }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public void loadFollowState() {
        ContentRepositoryImpl model = (ContentRepositoryImpl) getModel();
        model.loadLiveFansFollow(anchorUid, new SoftDataCallback<IOTLiveFansFollow>() {
            @Override
            public void onSuccess(IOTLiveFansFollow data) {
                // The reply is dropped if the view is gone by the time it arrives.
                if (data == null || EmptyUtil.isEmpty2(getView())) {
                    return;
                }
                boolean follow = data.getFollowing();
                getView().setFollowState(follow);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtils.show("获取订阅状态失败");
            }
        }.attachPresenter(this).getCallbackRef());
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public List<IOTLive> getLives() {
        return liveList;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int setCurrentIndex(int index) {
        // An index past the end wraps to 0. For example, with 5 rooms, 5 becomes 0. The index
        // actually stored is returned.
        if (index >= liveList.size()) {
            index = 0;
        }
        currentIndex = index;
        return index;
    }

    @Override
    public void highlightCurrentLive(boolean autoPlay) {
        if (currentIndex >= 0 && currentIndex < liveList.size()) {
            IOTLive live = liveList.get(currentIndex);
            // anchorUid is updated even when there is no view, so later follow requests still
            // target this room.
            anchorUid = live.getUid();
            if (EmptyUtil.isEmpty2(getView())) {
                return;
            }
            // status 9: the live room is on air
            if (live.getStatus() == 9) {
                // highlightLive gets 1 for an on-air room that is playing, 0 for an on-air room
                // that is not playing, and -1 for any other status.
                if (PlayerModule.getInstance().isPlaying()) {
                    getView().highlightLive(live, 1);
                } else {
                    getView().highlightLive(live, 0);
                }
            } else {
                getView().highlightLive(live, -1);
            }
            // The player-state listener passes false, so a state change only repaints the
            // highlight without starting the room again.
            if (autoPlay) {
                LiveTrackHelper.playLiveRoom(live.getName(), live.getNickName(), live.getRoomId(), live.getLiveId(), live.getUid(), live.getCoverLarge());
            }
        }
    }

    @Override
    public void showLives() {
        if (currentIndex < liveList.size() && EmptyUtil.isNotEmpty(getView())) {
            anchorUid = liveList.get(currentIndex).getUid();
            getView().showLives(liveList);
        }
    }

    @Override
    public void playNextLive() {
        // Example: with 10 rooms and index 9 the index becomes 10. If paging is on, the next page
        // is fetched; once it is appended, index 10 is its first room and starts playing.
        currentIndex++;
        if (currentIndex >= liveList.size()) {
            if (categoryId == -1) {
                // Holding the index at size() stops repeated calls from growing it, and lets
                // playPreviousLive step back to size() - 1.
                currentIndex = liveList.size();
                return;
            }
            reloadLives();
        } else {
            // showLives runs first because it sets anchorUid, which loadFollowState then sends.
            showLives();
            loadFollowState();
            highlightCurrentLive(true);
        }
    }

    @Override
    public void playPreviousLive() {
        currentIndex--;
        // Goes back only when the new index is not negative and the list is not a single room at
        // index 0. Otherwise the index is pinned to 0 with no refresh; for example, from index 0
        // it becomes -1 and is reset to 0.
        if (currentIndex >= 0 && (currentIndex != 0 || liveList.size() != 1)) {
            showLives();
            loadFollowState();
            highlightCurrentLive(true);
        } else {
            currentIndex = 0;
        }
    }

    @Override
    public void saveState() {
        // Writes the list, index, page and category to the shared LivePlaybackState.
        LivePlaybackState.getInstance().updateState(liveList, currentIndex, pageNumber, categoryId);
    }

    @Override
    public void appendLives(List<IOTLive> lives, boolean isAutoPlay) {
        // The page is added and counted even when isAutoPlay is false. With autoplay the room at
        // currentIndex is shown, its follow state is loaded and playback starts.
        if (liveList != null) {
            liveList.addAll(lives);
            pageNumber++;
            if (isAutoPlay) {
                showLives();
                loadFollowState();
                highlightCurrentLive(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in onLazyCreate, so the player and the collect service stop
        // calling into this presenter.
        playerManager.removePlayerStatusListener(playStateListener);
        liveCollectManager.removeListener(liveCollectListener);
    }
}
