package com.ximalaya.ting.android.car.business.module.home.category.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

/**
 * Groups the view, model and presenter types for the hot category list; the view and model add no
 * methods of their own.
 */
public interface CategoryHotContract {

    interface CategoryHotView extends RefreshCallback {
    }

    interface CategoryHotModel extends LoadCallback {
    }

    abstract class CategoryHotPresenter<T extends CategoryHotView, V extends CategoryHotModel>
            extends BaseFragmentPresenter<T, V> {
    }
}
