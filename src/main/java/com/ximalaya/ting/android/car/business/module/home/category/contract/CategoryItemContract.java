package com.ximalaya.ting.android.car.business.module.home.category.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

/**
 * Unlike the other contracts, this presenter is bound to fixed view and model types rather than
 * type parameters.
 */
public interface CategoryItemContract {

    interface CategoryItemView extends RefreshCallback {
    }

    interface CategoryItemModel extends LoadCallback {
    }

    abstract class CategoryItemPresenter extends BaseFragmentPresenter<CategoryItemView, CategoryItemModel> {
        /**
         * Returns the channel id read from the arguments; the host puts it in each tab's bundle.
         */
        public abstract long getChannelId();
    }
}
