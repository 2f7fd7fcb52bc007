/*
 * Presenter for recommended lives of one recommendType. It loads page 1 of 20 lives through a
 * HomePageLoader and converts up to ten of them into multi-type items. When the response held more
 * than ten, it appends a "more" item and reports that through isLimited. Like the followed-lives
 * presenter, it registers a player status listener in onLazyCreate and removes it in onDestroy. It
 * refreshes the view's list on each play-state change or player error.
 */
package com.ximalaya.ting.android.car.business.module.home.live.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveHomeContract.BaseRecommendPresenter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveHomeContract.HomePageModel;
import com.ximalaya.ting.android.car.business.module.home.live.model.HomePageLoader;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendPresenter extends BaseRecommendPresenter {

    /**
     * Set by buildRecommendItems and read through isLimited; it reflects only the most
     * recent successful load.
     */
    private boolean hasMoreItems = false;
    private XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());
    /**
     * Both handlers check the view first because player events can arrive while no view is
     * attached. onError also keeps the base tracker's handling.
     */
    PlayStateTracker playerListener = new PlayStateTracker() {
        @Override
        public void onStateChanged(int state) {
            if (EmptyUtil.isNotEmpty(getView())) {
                getView().refreshList();
            }
        }

        @Override
        public void onError(int what, int extra) {
            if (EmptyUtil.isNotEmpty(getView())) {
                getView().refreshList();
            }
            super.onError(what, extra);
        }
    };
    /**
     * Sent as the category argument of loadHomePage and stamped into each built item.
     */
    private int recommendType;

    @Override
    public HomePageModel createModel() {
        return clearArguments();
    }

    public LiveRecommendPresenter(int recommendType) {
        this.recommendType = recommendType;
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        playerManager.addPlayerStatusListener(playerListener);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy so no refresh is attempted on a presenter
        // being torn down.
        playerManager.removePlayerStatusListener(playerListener);
        super.onDestroy();
    }

    @Override
    public void loadData() {
        loadPage(1);
    }

    private void loadPage(int page) {
        // recommendType is passed where HomePageLoader takes a category id. The page size of 20 is
        // a literal here, not the static value LiveListPresenter uses.
        getModel().loadHomePage(recommendType, page, 20, new SoftDataCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage omPage) {
                // A null page or null live list leaves the view untouched with no error shown, and
                // hasMoreItems keeps its previous value.
                if (omPage == null || omPage.getIOTLives() == null) {
                    return;
                }
                List<IOTLive> iotLives = omPage.getIOTLives();
                boolean lastPage = omPage.getLastPage();
                // lastPage comes from the response and is independent of the ten-item cut made by
                // buildRecommendItems.
                getView().showLives(buildRecommendItems(iotLives), lastPage);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                getView().showNetError();
            }
        }.attachPresenter(this).getCallbackRef());
    }

    // At most 10 live items; a trailing "more" item is added when the list is longer
    private List<LiveRecommendMulityItem> buildRecommendItems(List<IOTLive> iotLives) {
        List<LiveRecommendMulityItem> items = new ArrayList<>();
        // Reset before every build so that a shorter later response clears an earlier "more" flag.
        hasMoreItems = false;
        if (iotLives.size() > 10) {
            hasMoreItems = true;
        }
        for (int i = 0; i < iotLives.size(); i++) {
            // Example: 15 lives yield type-1 items for indices 0 to 9, then one type-2 item with a
            // null live, giving 11 items in total. Exactly 10 lives yield 10 items and no "more"
            // item.
            if (i >= 10) {
                break;
            }
            IOTLive iotLive = iotLives.get(i);
            LiveRecommendMulityItem item = new LiveRecommendMulityItem(1,
                    iotLive, recommendType);
            items.add(item);
        }
        if (hasMoreItems) {
            items.add(new LiveRecommendMulityItem(2, null, recommendType));
        }
        return items;
    }

    public HomePageModel clearArguments() {
        // A fresh HomePageLoader is created per presenter, and it keeps no state between calls.
        return new HomePageLoader();
    }

    @Override
    public boolean isLimited() {
        return hasMoreItems;
    }

}
