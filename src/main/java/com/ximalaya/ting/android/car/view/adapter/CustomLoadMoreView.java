/*
 * Tells the load-more base class which layout to inflate as the list footer and which view ids in
 * it show the loading, failed and finished states; all three ids must exist in that layout.
 */
package com.ximalaya.ting.android.car.view.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ximalaya.ting.android.car.R;

/**
 * The app's load-more row at the end of its lists: loading, failed and no-more views of the
 * load-more footer layout.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_load_more_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.tv_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.error;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.no_more_data;
    }
}
