/*
 * Loads live-stream lists for one category and hands them to the view, and refreshes the view's
 * rows on each player state change. When a category is set, pages come from the live home page 20
 * at a time, and the server's last-page flag is passed on. With no category, dynamic content is
 * fetched once and always shown as the last page. The player listener is added in onLazyCreate and
 * removed in onDestroy, so those calls must pair. Later pages are found from the view's current
 * page.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.play.contract.LivePlayContract;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.List;

public class LivePresenter extends LivePlayContract.LivePlayPresenter {

    // -1 表示未指定分类
    private int categoryType = -1;
    /**
     * Taken once when the presenter is built, so the same manager adds the listener in
     * onLazyCreate and removes it in onDestroy.
     */
    private XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());

    @Override
    public ContentRepositoryImpl createModel() {
        return createRequest();
    }

    public LivePresenter(int categoryType) {
        this.categoryType = categoryType;
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        // Must be matched by the removal in onDestroy, or the player keeps calling this
        // presenter's listener after it is gone.
        playerManager.addPlayerStatusListener((IXmPlayerStatusListener) playerListener);
    }

    @Override
    public void onDestroy() {
        playerManager.removePlayerStatusListener((IXmPlayerStatusListener) playerListener);
        super.onDestroy();
    }

    public void loadLivePage(int pageIndex) {
        int pageSize = 20;
        // Any value other than -1 selects the paged home-page request; -1 falls to the
        // dynamic-content request below.
        if (categoryType != -1) {
            Log.v("LiveCollect", "getLiveCategoryVoContract:categoryType:" + categoryType + ",curPage:" + pageIndex);
            getModel().loadLiveHomePage(categoryType, pageIndex, pageSize, new SoftDataCallback<IOTLiveHomePage>() {
                @Override
                public void onSuccess(IOTLiveHomePage iotLiveHomePage) {
                    // The response can arrive after the view has gone, so nothing is shown without
                    // one.
                    if (EmptyUtil.isNotEmpty(getView())) {
                        List<IOTLive> iotLives = iotLiveHomePage.getIOTLives();
                        // The server decides whether more pages exist; the view receives this flag
                        // with the rows.
                        boolean lastPage = iotLiveHomePage.getLastPage();
                        getView().showLives(iotLives, lastPage);
                    }
                }

                @Override
                public void onError(ErrorResponse response) {
                    // A failure only shows a toast; the view is not told, so its current rows stay
                    // as they are.
                    ToastUtils.showToast("获取直播分类信息失败");
                }
            }.attachPresenter(this).getCallbackRef());
        } else {
            // This branch runs only when categoryType is -1, so -1 is what is sent, and pageIndex
            // is not used.
            getModel().loadLiveDynamicContent(categoryType, new SoftDataCallback<IOTLiveDynamicContent>() {
                @Override
                public void onSuccess(IOTLiveDynamicContent iotLiveContents) {
                    if (EmptyUtil.isNotEmpty(getView())) {
                        List<IOTLive> iotLives = iotLiveContents.getIOTLives();
                        // Dynamic content is not paged, so it is always reported as the last page.
                        getView().showLives(iotLives, true);
                    }
                }

                @Override
                public void onError(ErrorResponse response) {
                    ToastUtils.showToast("获取直播分类信息失败");
                }
            }.attachPresenter(this).getCallbackRef());
        }
    }

    @Override
    public void loadData() {

    }

    public void loadNextPage() {
        if (EmptyUtil.isNotEmpty(getView())) {
            // The next page is one past the view's current page: a view on page 2 asks for page 3.
            loadLivePage(getView().getCurrentPage() + 1);
        }
    }

    public ContentRepositoryImpl createRequest() {
        return new ContentRepositoryImpl();
    }

    @Override
    public void loadMore() {
        loadNextPage();
    }

    /**
     * Called on player state changes once registered; it only redraws the rows, without reloading
     * data.
     */
    PlayStateTracker playerListener = new PlayStateTracker() {
        @Override
        public void onStateChanged(int playState) {
            if (EmptyUtil.isNotEmpty(getView())) {
                getView().refreshRows();
            }
        }
    };
}
