/*
 * Loads the full category list for one boutique tab and shows it on the category view. The tab id
 * and type come from the argument bundle, which must be set before loadData. The model fetches the
 * tab detail, and the presenter passes the all-category section's aggregated categories to the
 * view. On failure it shows a network error.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueCategoryContract;
import com.ximalaya.ting.android.car.business.module.home.boutique.model.BoutiqueDetailApi;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueCategoryTab;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;

/**
 * 分类列表，加载 tab 下的全部分类
 */
public class BoutiqueCategoryPresenter extends BoutiqueCategoryContract.CategoryPresenter {
    /**
     * Both fields stay 0 until arguments arrive, and a 0 id or type blocks loading.
     */
    private int tabId;
    private int tabType;

    @Override
    public BoutiqueCategoryContract.CategoryModel createModel() {
        // Returns a new detail model on each call.
        return clearReferences();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so a bundle without these keys leaves loading
        // disabled.
        tabId = args.getInt("bundle_tab_id");
        tabType = args.getInt("bundle_tab_type");
    }

    @Override
    public void loadData() {
        if (tabId == 0 || tabType == 0) {
            return;
        }
        getModel().loadDetail(tabId, tabType, new ResultCallback<IOTDetail>() {
            @Override
            public void onSuccess(IOTDetail detail) {
                // A null detail or a missing all-category section leaves the view unchanged, with
                // neither categories nor an error shown.
                if (detail == null) {
                    return;
                }
                IOTBoutiqueCategoryTab allCategoryTab = detail.getAllCategoryTab();
                if (allCategoryTab == null) {
                    return;
                }
                // The view may be detached while the request is in flight, so it is checked before
                // use.
                if (getView() != null) {
                    getView().showCategories(allCategoryTab.getAggCategories());
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() != null) {
                    getView().showNetError();
                }
            }
        });
    }

    public BoutiqueCategoryContract.CategoryModel clearReferences() {
        return new BoutiqueDetailApi();
    }
}
