/*
 * Loads the boutique tab list once and shows it on the tab view, with a loading state while the
 * request runs. After a successful load, loadData skips further requests. An empty list or an
 * error shows a network error, and the next loadData tries again.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueTabContract;
import com.ximalaya.ting.android.car.business.module.home.boutique.model.BoutiqueTabsApi;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;

import java.util.List;

public class BoutiqueTabsPresenter extends BoutiqueTabContract.TabPresenter {
    /**
     * Set only after a non-empty tab list has been shown. It is what loadData checks before
     * requesting again.
     */
    private boolean loaded;

    @Override
    public BoutiqueTabContract.TabModel createModel() {
        return clearReferences();
    }

    @Override
    public void loadData() {
        if (loaded) {
            return;
        }
        clearArguments();
    }

    public BoutiqueTabContract.TabModel clearReferences() {
        return new BoutiqueTabsApi();
    }

    public void clearArguments() {
        // Without a view no request is made and loaded stays false, so a later loadData retries.
        if (getView() == null) {
            return;
        }
        getView().showLoading();
        getModel().loadTabs(new ResultCallback<List<IOTBoutiqueTab>>() {
            @Override
            public void onSuccess(List<IOTBoutiqueTab> tabs) {
                if (getView() == null) {
                    return;
                }
                // A null or empty tab list is treated like a network failure and clears loaded.
                if (EmptyUtil.isEmpty2(tabs)) {
                    getView().showNetError();
                    loaded = false;
                    return;
                }
                getView().showTabs(tabs);
                loaded = true;
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) {
                    return;
                }
                getView().showNetError();
            }
        });
    }
}
