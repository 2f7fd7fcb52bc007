/*
 * Presenter for a paged live list that serves two cases. With showCategories false it shows the
 * category list from the home page response; otherwise it shows a page of lives with a last-page
 * flag. loadData starts at page 1 and requestLives loads whatever page the view reports next. Both
 * go through loadPage with a fixed page size and the categoryId given at construction, which
 * defaults to 0. Clicking a category opens that category's own list via FragmentUtils.
 */
package com.ximalaya.ting.android.car.business.module.home.live.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryContract.BaseCategoryPresenter;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.util.List;

/**
 * 加载全部tab列表，分类列表页面
 */
public class LiveListPresenter extends BaseCategoryPresenter {

    private boolean showCategories;
    /**
     * Static, so one page size of 20 is shared by every instance of this presenter.
     */
    private static int pageSize = 20;
    private int categoryId;

    @Override
    public ContentRepositoryImpl createModel() {
        return clearArguments();
    }

    public LiveListPresenter(boolean showCategories) {
        this.showCategories = showCategories;
        // Category 0 is used when no category is given.
        this.categoryId = 0;
    }

    public LiveListPresenter(boolean showCategories, int categoryId) {
        this.showCategories = showCategories;
        this.categoryId = categoryId;
    }

    @Override
    public void loadData() {
        loadPage(1);
    }

    public void loadPage(int page) {
        // Loading is shown before every request, including later pages requested through
        // requestLives.
        getView().showLoading();
        getModel().loadLiveHomePage(categoryId, page, pageSize, new SoftDataCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage omPage) {
                // showCategories false selects the category list, and true selects the live list
                // with its lastPage flag.
                if (showCategories == false) {
                    List<IOTCategoryVo> iotCategoryVos = omPage.getIOTCategoryVos();
                    getView().showCategories(iotCategoryVos);
                } else {
                    boolean lastPage = omPage.getLastPage();
                    List<IOTLive> iotLives = omPage.getIOTLives();
                    getView().showLives(iotLives, lastPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                getView().showNetError();
            }
        }.attachPresenter(this).getCallbackRef());
    }

    public ContentRepositoryImpl clearArguments() {
        return new ContentRepositoryImpl();
    }

    @Override
    public void requestLives() {
        // Reloads the page number reported by the view's getNextPage().
        loadPage(getView().getNextPage());
    }

    @Override
    public void onItemClick(List<IOTCategoryVo> list, int position) {
        // A null list is ignored, but position is not range-checked, so it must be a valid index
        // into list.
        if (list == null) {
            return;
        }
        String name = list.get(position).getName();
        // Example: clicking position 2 opens the category with the id and name of the third entry.
        FragmentUtils.showLiveCategoryType(list.get(position).getId(), name);
    }
}
