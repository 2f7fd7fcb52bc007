/*
 * Declares the roles for the boutique tab bar: the model loads the list of tabs and hands it to a
 * ResultCallback, and the view shows those tabs and supports refresh. The presenter base class
 * pairs the two.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;

import java.util.List;

public interface BoutiqueTabContract {
    interface TabView extends RefreshCallback {

        void showTabs(List<IOTBoutiqueTab> boutiqueTabs);

    }

    interface TabModel extends LoadCallback {

        void loadTabs(ResultCallback<List<IOTBoutiqueTab>> resultCallback);

    }

    abstract class TabPresenter extends BaseFragmentPresenter<TabView, TabModel> {

    }
}
