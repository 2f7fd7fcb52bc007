/*
 * Shows the full category item list, taking it from the shared CategoryDataCache when that holds
 * entries and otherwise fetching it through the CategoryAllItemsRequester model and caching the
 * result. loadData shows the loading state first, then cached items, fetched items or a network
 * error.
 */
package com.ximalaya.ting.android.car.business.module.home.category.list;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryOneKeyContract;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryDataCache;
import com.ximalaya.ting.android.car.business.module.home.category.request.CategoryAllItemsRequester;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryAllItemPresenter extends CategoryOneKeyContract.CategoryOneKeyPresenter<CategoryOneKeyContract.CategoryOneKeyView, CategoryOneKeyContract.CategoryOneKeyModel> {
    /**
     * Shared instance from getInstance; the item list written here is what later loadData calls
     * read back.
     */
    private CategoryDataCache cacheManager = CategoryDataCache.getInstance();

    public CategoryAllItemsRequester newRequester() {
        return new CategoryAllItemsRequester();
    }

    @Override
    public CategoryOneKeyContract.CategoryOneKeyModel createModel() {
        return newRequester();
    }

    @Override
    public void loadData() {
        getView().showLoading();
        // The cached list is copied, so the view gets its own list; an empty cache falls through
        // to the network request.
        List<IotCategoryALLItem> dataCache = new ArrayList<>(cacheManager.getAllItems());
        if (dataCache.size() > 0) {
            getView().showCategoryItems(dataCache);
        } else {
            getModel().loadAllItems(new SoftDataCallback<IotCategoryALLItem[]>() {
                @Override
                public void onSuccess(IotCategoryALLItem[] result) {
                    // Arrays.asList gives a fixed-size list backed by the result array; the cache
                    // receives its own ArrayList copy after the view is updated.
                    List<IotCategoryALLItem> allItems = Arrays.asList(result);
                    getView().showCategoryItems(allItems);
                    cacheManager.setAllItems(new ArrayList<>(allItems));
                }

                @Override
                public void onError(ErrorResponse error) {
                    getView().showNetError();
                }
            }.attachPresenter(this).getCallbackRef());
        }
    }
}
