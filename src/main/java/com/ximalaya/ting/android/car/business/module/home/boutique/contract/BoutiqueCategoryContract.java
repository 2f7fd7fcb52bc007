/*
 * Declares the roles for the boutique category screen. The view displays aggregated categories and
 * supports refresh, and the model loads one category's detail page by id and page number,
 * answering through a ResultCallback. The presenter base class pairs one view with one model.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTAggCategory;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;

import java.util.List;

public interface BoutiqueCategoryContract {
    interface CategoryView extends RefreshCallback {

        void showCategories(List<IOTAggCategory> categories);

    }

    interface CategoryModel extends LoadCallback {

        void loadDetail(int categoryId, int pageNum, ResultCallback<IOTDetail> resultCallback);

    }

    abstract class CategoryPresenter extends BaseFragmentPresenter<CategoryView, CategoryModel> {

    }
}
