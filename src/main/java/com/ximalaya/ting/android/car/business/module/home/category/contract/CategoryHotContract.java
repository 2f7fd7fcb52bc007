/*
 * Defines a view that receives album rows as CategoryMainPageMulityItem lists and a model that
 * loads hot albums page by page.
 */
package com.ximalaya.ting.android.car.business.module.home.category.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.model.CategoryMainPageMulityItem;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;
import java.util.List;

/**
 * Groups the view, model and presenter types for the hot category list.
 */
public interface CategoryHotContract {

    /**
     * showData supplies new rows, while refreshAdapter only redraws the rows already shown.
     */
    interface CategoryHotView extends RefreshCallback {
        void refreshAdapter();

        void showData(List<CategoryMainPageMulityItem> list);
    }

    /**
     * The category id is an int here, and the callback is held through a java.lang.ref.Reference,
     * which a weak or soft reference may clear before delivery.
     */
    interface CategoryHotModel extends LoadCallback {
        <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void loadHotAlbums(int categoryId, int page, R callback);
    }

    /**
     * The generic parameters let a subclass narrow the view and model beyond the base contract
     * types.
     */
    abstract class CategoryHotPresenter<T extends CategoryHotView, V extends CategoryHotModel>
            extends BaseFragmentPresenter<T, V> {
    }
}
