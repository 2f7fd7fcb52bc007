/*
 * Defines a view that shows all category items and a model that loads them as an array through a
 * referenced callback.
 */
package com.ximalaya.ting.android.car.business.module.home.category.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;

import java.lang.ref.Reference;
import java.util.List;

/**
 * Groups the view, model and presenter types for the all-categories screen.
 */
public interface CategoryOneKeyContract {

    interface CategoryOneKeyView extends RefreshCallback {
        void showCategoryItems(List<IotCategoryALLItem> items);
    }

    /**
     * The callback is held through a java.lang.ref.Reference, so a cleared weak or soft reference
     * means no result is delivered to it.
     */
    interface CategoryOneKeyModel extends LoadCallback {
        <R extends Reference<ResultCallback<IotCategoryALLItem[]>>> void loadAllItems(R callback);
    }

    /**
     * Subclasses choose concrete view and model types within these bounds.
     */
    abstract class CategoryOneKeyPresenter<T extends CategoryOneKeyView, V extends CategoryOneKeyModel>
            extends BaseFragmentPresenter<T, V> {
    }
}
