package com.ximalaya.ting.android.car.business.module.home.category.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;

/**
 * Groups the view, model and presenter types for the one-key category screen; the view and model
 * add no methods of their own.
 */
public interface CategoryOneKeyContract {

    interface CategoryOneKeyView extends RefreshCallback {
    }

    interface CategoryOneKeyModel extends LoadCallback {
    }

    abstract class CategoryOneKeyPresenter<T extends CategoryOneKeyView, V extends CategoryOneKeyModel>
            extends BaseFragmentPresenter<T, V> {
    }
}
