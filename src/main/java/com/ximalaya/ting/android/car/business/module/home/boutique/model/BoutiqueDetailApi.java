/*
 * Supplies the category screen's model by forwarding each detail request for a tab id and type
 * straight to the boutique request helper. The caller's callback is passed through unchanged.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.model;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueCategoryContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.BoutiqueRequests;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;

public class BoutiqueDetailApi implements BoutiqueCategoryContract.CategoryModel {
    @Override
    public void loadDetail(int tabId, int tabType, ResultCallback<IOTDetail> callback) {
        BoutiqueRequests.getBoutiqueDetail(tabId, tabType, callback);
    }
}
