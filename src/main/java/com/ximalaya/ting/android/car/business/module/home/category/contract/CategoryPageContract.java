package com.ximalaya.ting.android.car.business.module.home.category.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

public interface CategoryPageContract {

    interface CategoryPageView extends RefreshCallback {
    }

    interface CategoryPageModel extends LoadCallback {
    }

    /**
     * Presenters must support loading a given page and dropping their held references.
     */
    abstract class CategoryPagePresenter<T extends CategoryPageView, V extends CategoryPageModel>
            extends BaseFragmentPresenter<T, V> {
        public abstract void loadPage(int page);

        public abstract void clearReferences();
    }
}
