/*
 * Shows up to ten hot albums of one category, followed by a single extra entry when the server
 * returned more than ten. loadData reads categoryId as both the cache key and the request
 * parameter, so setArguments is expected to run first; until then the id is 0. Results are kept
 * per category in CategoryDataCache and served from there on later loads. Paying for an album,
 * logging in or logging out clears the cached page entries and reloads, while a change of the
 * playing item only redraws the adapter.
 */
package com.ximalaya.ting.android.car.business.module.home.category.list;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.business.model.CategoryMainPageMulityItem;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryHotContract;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryDataCache;
import com.ximalaya.ting.android.car.business.module.home.category.request.CategoryHotAlbumRequester;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayStatusTracker;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginStateObserver;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryMainPagePresenter extends CategoryHotContract.CategoryHotPresenter<CategoryHotContract.CategoryHotView, CategoryHotContract.CategoryHotModel> {
    private CategoryDataCache cacheManager = CategoryDataCache.getInstance();
    /**
     * Set from the 'id' argument and copied into every item that toItems builds.
     */
    int categoryId;

    public CategoryHotAlbumRequester newRequester() {
        return new CategoryHotAlbumRequester();
    }

    @Override
    public CategoryHotContract.CategoryHotModel createModel() {
        return newRequester();
    }

    /**
     * Redraws the list without reloading data when the playing item changes.
     */
    private PlayStatusTracker playListener = new PlayStatusTracker() {
        @Override
        public void onPlayableChanged(PlayableModel oldPlayableModel, PlayableModel currentModel) {
            getView().refreshAdapter();
        }
    };

    /**
     * Cached entries are cleared before loadData, because loadData serves any non-empty cache and
     * would otherwise show the entries built before the purchase.
     */
    private PayListenerPresenter payListener = new PayListenerPresenter() {
        @Override
        public void onPayAlbum(long albumId) {
            super.onPayAlbum(albumId);
            cacheManager.clearPageEntries();
            loadData();
        }
    };

    /**
     * Login and logout both clear the cache and reload for the same reason: the cached page was
     * built under the previous user.
     */
    private LoginStateObserver userListener = new LoginStateObserver() {
        @Override
        public void onLogout(LoginInfoModel oldUser) {
            super.onLogout(oldUser);
            cacheManager.clearPageEntries();
            loadData();
        }

        @Override
        public void onLogin(LoginInfoModel currentUser) {
            super.onLogin(currentUser);
            cacheManager.clearPageEntries();
            loadData();
        }
    };

    /**
     * Registers the three listeners as children of this presenter.
     */
    public CategoryMainPagePresenter() {
        children.add(playListener);
        children.add(payListener);
        children.add(userListener);
    }

    @Override
    public void loadData() {
        getView().showLoading();
        List<CategoryMainPageMulityItem> dataCache = new ArrayList<>(cacheManager.getItemsByCategory(categoryId));
        if (dataCache.size() > 0) {
            getView().showData(dataCache);
        } else {
            // The second argument is 0 on every call. The result is cached as a copy before it is
            // shown, so the list handed to the view is not the cached one.
            getModel().loadHotAlbums(categoryId, 0, new SoftDataCallback<IOTPage<IOTAlbumPay>>() {
                @Override
                public void onSuccess(IOTPage<IOTAlbumPay> result) {
                    List<CategoryMainPageMulityItem> items = toItems(result);
                    cacheManager.putItems(categoryId, new ArrayList<>(items));
                    getView().showData(items);
                }

                @Override
                public void onError(ErrorResponse error) {
                    getView().showNetError();
                }
            }.attachPresenter(this).getCallbackRef());
        }
    }

    /**
     * Trims the page in place on the result to its first ten albums. Each album is wrapped as a
     * type 1 item, and one type 2 item is appended only when trimming happened. For 14 albums this
     * gives 10 + 1 = 11 items; for exactly 10 it gives 10 with no extra entry.
     */
    private List<CategoryMainPageMulityItem> toItems(IOTPage<IOTAlbumPay> result) {
        List<CategoryMainPageMulityItem> items = new ArrayList<>();
        boolean aboveMaxCount = false;
        if (result.getItems().size() > 10) {
            result.setItems(result.getItems().subList(0, 10));
            aboveMaxCount = true;
        }
        // 类型1为专辑条目，类型2为"更多"条目
        for (IOTAlbumPay album : result.getItems()) {
            items.add(new CategoryMainPageMulityItem(1, album, categoryId));
        }
        if (aboveMaxCount) {
            items.add(new CategoryMainPageMulityItem(2, null, categoryId));
        }
        return items;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Bundle.getInt yields 0 when 'id' is absent.
        categoryId = bundle.getInt("id");
    }
}
