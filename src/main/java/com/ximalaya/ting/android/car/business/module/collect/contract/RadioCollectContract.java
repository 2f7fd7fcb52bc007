/*
 * Declares what the radio collection fragment and its presenter expect of each other. The view
 * shows a list of wrappers or refreshes it, and the presenter opens, unsubscribes or toggles top
 * by adapter position and reports login state.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

import java.util.List;

public interface RadioCollectContract {
    interface RadioCollectView extends RefreshCallback {

        void showRadios(List<RadioCollectWrapper> data);

        void refreshList();
    }

    public abstract class RadioCollectPresenter extends BaseFragmentPresenter<RadioCollectView, CollectModelContract.Model> {
        public abstract void openRadio(int position);

        public abstract boolean hasLogin();

        public abstract void unsubscribeRadio(int position);

        public abstract boolean toggleTop(int position);
    }
}
