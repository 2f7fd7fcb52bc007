/*
 * Shows the one-key listening categories in an order kept as a list of category ids in
 * CategoryDataCache. loadData serves cached categories when present and fetches them otherwise; on
 * either path, an empty saved order is seeded from the list as received, and a non-empty one sorts
 * the list. A successful start in toggleCategoryPlay moves that category's id to the front of the
 * saved order. The shown list is re-sorted only when a RefreshEvent arrives while the cache's
 * ready flag is set.
 */
package com.ximalaya.ting.android.car.business.module.home.category.list;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryPageContract;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryDataCache;
import com.ximalaya.ting.android.car.business.module.home.category.request.CategoryOneKeyRequester;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayStatusTracker;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一键听分类列表
 */
public class CategoryOneKeyPresenter extends CategoryPageContract.CategoryPagePresenter<CategoryPageContract.CategoryPageView, CategoryPageContract.CategoryPageModel> {
    private CategoryDataCache cacheManager = CategoryDataCache.getInstance();
    /**
     * The list currently shown; it is null until the first loadData, which refreshList checks for.
     */
    private List<IotCategoryOneKey> oneKeyList;
    /**
     * Category ids used as sort keys through indexOf. The list is replaced from the cache in each
     * loadData, and a started category moves to index 0.
     */
    private List<Integer> sortedIds = new ArrayList<>();

    public CategoryOneKeyRequester createOneKeyRequester() {
        return new CategoryOneKeyRequester();
    }

    @Override
    public CategoryPageContract.CategoryPageModel createModel() {
        return createOneKeyRequester();
    }

    private PlayStatusTracker playListener = new PlayStatusTracker() {
        @Override
        public void onPlayableChanged(PlayableModel oldPlayableModel, PlayableModel currentModel) {
            getView().refreshPlayingState();
        }
    };

    public CategoryOneKeyPresenter() {
        children.add(playListener);
    }

    @Override
    public void loadData() {
        getView().showLoading();
        // Both lists are copied from the cache, so sorting and reordering here do not alter the
        // cached lists until they are written back explicitly.
        sortedIds = new ArrayList<>(cacheManager.getSortedCategoryIds());
        oneKeyList = new ArrayList<>(cacheManager.getOneKeyItems());
        StringBuilder dataIsks = new StringBuilder();
        for (Integer id : sortedIds) {
            dataIsks.append(id).append(",");
        }
        if (oneKeyList.size() > 0) {
            applyOrder();
        } else {
            loadRemote();
        }
    }

    /**
     * Orders the cached list and writes it back to the cache before showing it, so the cache holds
     * the order that was shown.
     */
    private void applyOrder() {
        /**
         * 程序尚未运行时，sortedIds为空，需内存初始化一次
         */
        if (cacheManager.getSortedCategoryIds().size() == 0) {
            for (IotCategoryOneKey item : oneKeyList) {
                sortedIds.add(item.getId());
            }
            cacheManager.setSortedCategoryIds(new ArrayList<>(this.sortedIds));
        } else {
            /**
             * 应用保存的排序
             */
            StringBuilder originIds = new StringBuilder();
            StringBuilder sortedIds = new StringBuilder();
            for (IotCategoryOneKey item : oneKeyList) {
                originIds.append(item.getId()).append(",");
            }
            Collections.sort(oneKeyList, (a, b) -> {
                return compareByOrder(a, b);
            });
            for (IotCategoryOneKey item : oneKeyList) {
                sortedIds.append(item.getId()).append(",");
            }
        }
        cacheManager.setOneKeyItems(new ArrayList<>(oneKeyList));
        getView().showData(oneKeyList);
    }

    private int compareByOrder(IotCategoryOneKey a, IotCategoryOneKey b) {
        // Uses this.sortedIds because applyOrder declares a local builder with the same name.
        // indexOf gives -1 for ids missing from the saved order, so those categories sort ahead of
        // all ranked ones: with saved order [5, 3] and ids 3, 7, 5, the keys are 1, -1, 0 and the
        // result is 7, 5, 3. Collections.sort is stable, so unranked categories keep their
        // received order.
        return Integer.compare(this.sortedIds.indexOf(a.getId()), this.sortedIds.indexOf(b.getId()));
    }

    private void loadRemote() {
        getModel().loadOneKeyCategories(new SoftDataCallback<List<IotCategoryOneKey>>() {
            @Override
            public void onSuccess(List<IotCategoryOneKey> result) {
                // oneKeyList becomes the same list object as result, so the sort below also
                // reorders result, and the cached copy taken afterwards is already in saved order.
                oneKeyList = result;
                /**
                 * 程序尚未运行时，sortedIds为空，需内存初始化一次
                 */
                if (sortedIds.size() == 0) {
                    for (IotCategoryOneKey item : result) {
                        sortedIds.add(item.getId());
                    }
                    cacheManager.setSortedCategoryIds(new ArrayList<>(sortedIds));
                } else {
                    Collections.sort(oneKeyList, (a, b) -> {
                        return compareBySavedOrder(a, b);
                    });
                }
                cacheManager.setOneKeyItems(new ArrayList<>(result));
                getView().showData(oneKeyList);
            }

            private int compareBySavedOrder(IotCategoryOneKey a, IotCategoryOneKey b) {
                return Integer.compare(sortedIds.indexOf(a.getId()), sortedIds.indexOf(b.getId()));
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().showNetError();
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public void toggleCategoryPlay(int categoryId) {
        // The ready flag is set before any branch, so it stays set even when this call only stops
        // or pauses.
        cacheManager.setDataReady(true);
        // If isCategoryOneKey holds, the player is stopped; if isCategoryOneKeyNotPaying holds, it
        // is paused. Neither path changes the order or shows the dialog.
        if (PlayStateModule.getInstance().isCategoryOneKey(categoryId)) {
            PlaybackHelper.stopPlayer();
            return;
        }
        if (PlayStateModule.getInstance().isCategoryOneKeyNotPaying(categoryId)) {
            PlaybackHelper.pausePlayer();
            return;
        }
        // Both callbacks hide this dialog first, so it closes on success, on an empty result and
        // on error.
        getView().showProgressDialog("正在获取听单信息...");
        getModel().loadHistoryTracks(categoryId, new SoftDataCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> result) {
                getView().hideProgressDialog();
                // An empty track list starts nothing and leaves the saved order unchanged.
                if (result.size() == 0) {
                    return;
                }
                PlaybackHelper.playCategoryTracks(context, categoryId, result, 0);

                // Integer.valueOf makes remove drop the id by value; remove with an int would
                // remove by position instead. Example: the order [4, 9, 2] becomes [2, 4, 9] when
                // 2 is started, and an id not yet present is simply inserted at the front.
                sortedIds.remove(Integer.valueOf(categoryId));
                sortedIds.add(0, categoryId);

                // Only the id order is stored here; the shown list is re-sorted later by
                // refreshList.
                cacheManager.setSortedCategoryIds(new ArrayList<>(sortedIds));
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().hideProgressDialog();
                ToastUtils.show("服务器开小差了，请稍后再试");
            }
        }.attachPresenter(this).createCallback());
    }

    /**
     * 按保存的排序刷新列表
     */
    @Override
    public void refreshList() {
        // Sorting happens only when toggleCategoryPlay has set the ready flag and the list and view are
        // usable; the flag is cleared afterwards, so repeated events are ignored.
        if (getView() == null || !getView().canUpdateUi() || oneKeyList == null || !cacheManager.isDataReady()) {
            return;
        }
        Collections.sort(oneKeyList, (a, b) -> {
            return compareBySavedOrder(a, b);
        });
        getView().showData(oneKeyList);
        cacheManager.setDataReady(false);
    }

    private int compareBySavedOrder(IotCategoryOneKey a, IotCategoryOneKey b) {
        return Integer.compare(sortedIds.indexOf(a.getId()), sortedIds.indexOf(b.getId()));
    }

    /**
     * EventBus delivers each posted RefreshEvent on the main thread to this method on a registered
     * instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryOnekeyRefreshListEvent(RefreshEvent event) {
        refreshList();
    }

    /**
     * Static, so code without a presenter reference can request the re-sort; every registered
     * subscriber receives the event.
     */
    public static void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    private static class RefreshEvent {
    }
}
