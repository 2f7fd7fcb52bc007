/*
 * Supplies the tab screen's model by asking the boutique request helper for the list of tabs. The
 * caller's callback is handed through unchanged, and no state is kept here.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.model;

import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueTabContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.BoutiqueRequests;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;

import java.util.List;

public class BoutiqueTabsApi implements BoutiqueTabContract.TabModel {
    @Override
    public void loadTabs(ResultCallback<List<IOTBoutiqueTab>> callback) {
        BoutiqueRequests.getBoutiqueTabs(callback);
    }
}
