/*
 * Declares the contract for a category main page that loads tags and shows tags and cards. The
 * model delivers tags as an array, while the data view takes a List, so a presenter between them
 * has to convert.
 */
package com.ximalaya.ting.android.car.business.module.home.category.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;

import java.util.List;

public interface CategoryMainContract {

    /**
     * This has no methods of its own, so presenters can be typed against it when they need only
     * the refresh callbacks.
     */
    interface CategoryMainBaseView extends RefreshCallback {
    }

    interface CategoryMainDataView extends CategoryMainBaseView {
        void showTags(List<IotCategoryTag> list);

        void showCards(List<MetaAttributeCard> list);
    }

    /**
     * The result arrives as an array, unlike the List that showTags expects.
     */
    interface CategoryMainModel extends LoadCallback {
        void loadTags(ResultCallback<IotCategoryTag[]> callback);
    }

    abstract class CategoryMainBasePresenter<T extends CategoryMainBaseView, V extends CategoryMainModel>
            extends BaseFragmentPresenter<T, V> {
    }

    /**
     * Fixes the view type to CategoryMainDataView and leaves only the model open.
     */
    abstract class CategoryMainPresenter<T extends CategoryMainModel>
            extends CategoryMainBasePresenter<CategoryMainDataView, T> {
    }
}
