/*
 * Shows the full set of live-stream categories as a grid and forwards category taps to its
 * presenter. The presenter, a LiveListPresenter built without a category id, delivers results
 * through showCategories, which either fills the adapter or swaps the list for a network error
 * view. setupRecyclerView picks the layout manager and item layout from the current orientation
 * and rebuilds the adapter, so bindItemClick has to follow it each time. Both run at start-up and
 * again on every configuration change.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveCategoryAdapter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryContract;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveListPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

public class LiveCategoryFragment extends CommonCarFragment implements LiveCategoryContract.CategoryView {
    private RecyclerView categoryList;
    /**
     * Never changed here, so getNextPage always reports page 1 to the presenter.
     */
    private int page = 1;
    private LiveCategoryAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return createCategoryPresenter();
    }

    @SuppressLint("ValidFragment")
    public LiveCategoryFragment() {
    }

	@Override
	public String returnLogicPageTitle() {
		return new TitleBuilder().setMainTitle("首页").setSubTitle("直播").setSubTitle("全部").build();
	}

	protected LiveCategoryContract.BaseCategoryPresenter createCategoryPresenter() {
        // Built with false and no category id, whereas LiveCategoryTypeFragment passes true
        // together with the id of one category.
        return new LiveListPresenter(false);
    }

    public static LiveCategoryFragment newInstance() {
        Bundle bundle = new Bundle();
        LiveCategoryFragment fragment = new LiveCategoryFragment();
        bundle.putString("bundle_key_category_bundle_id", "无");
        bundle.putString("bundle_key_title", "首页直播全部");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // Order matters: bindItemClick reads the adapter that setupRecyclerView creates, so
        // swapping the two would dereference a null adapter on first start.
        setupRecyclerView();
        bindItemClick();
    }

    @Override
    public void showLives(List<IOTLive> iotLives, boolean isLastPage) {
    }

    @Override
    public void showCategories(List<IOTCategoryVo> categories) {
        showNormalContent();
        // A null list counts as a failed load and hides the grid behind the network error view; an
        // empty but non-null list just shows an empty grid.
        if (categories != null) {
            categoryList.setVisibility(View.VISIBLE);
            adapter.setNewData(categories);
        } else {
            categoryList.setVisibility(View.GONE);
            showNetError();
        }
    }

    private void setupRecyclerView() {
        categoryList = (RecyclerView) findViewById(R.id.listview);
        ViewGroup.LayoutParams layoutParams = categoryList.getLayoutParams();

        // Landscape lays items out in 2 rows scrolling sideways; portrait uses 3 columns scrolling
        // down.
        if (ScreenUtil.isLandscape()) {
            categoryList.setLayoutManager(new GridLayoutManager(_mActivity, 2, RecyclerView.HORIZONTAL, false));
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            categoryList.setLayoutManager(new GridLayoutManager(_mActivity, 3, RecyclerView.VERTICAL, false));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        int layoutId = R.layout.item_live_category_vertical;
        if (ScreenUtil.isLandscape()) {
            layoutId = R.layout.item_live_category_horizontal;
        }
        // The adapter is replaced on every call because its item layout depends on orientation;
        // the old adapter's data is handed over so a rotation keeps the loaded categories, while
        // on the first call there is nothing to carry.
        if (adapter != null && adapter.getData() != null) {
            adapter = new LiveCategoryAdapter(layoutId, adapter.getData());
        } else {
            adapter = new LiveCategoryAdapter(layoutId, null);
        }

        adapter.bindToRecyclerView(categoryList);
    }

    private void bindItemClick() {
        // Must run after each setupRecyclerView, since the listener belongs to the adapter
        // instance that call replaces.
        adapter.setOnItemClickListener((adapter, view, position) -> onCategoryItemClick(adapter, view, position));
    }

    /**
     * Ignores the callback's adapter argument and passes the field's full list plus the tapped
     * index, leaving the choice of what to open to the presenter.
     */
    private void onCategoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        ((LiveCategoryContract.BaseCategoryPresenter) getPresenter()).onItemClick(this.adapter.getData(), position);
    }

    @Override
    public int getNextPage() {
        return page;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_live_category;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is handled in place: the layout manager and adapter are rebuilt for the new
        // orientation and the click listener is re-attached.
        setupRecyclerView();
        bindItemClick();
    }
}
