/*
 * Lists the live streams of one category, loading them page by page and playing the list from the
 * tapped row. The category id travels as a string in the arguments, is parsed when the presenter
 * is created, and goes into a LiveListPresenter along with the true flag. Each batch arrives
 * through showLives, which tags every item with the category, replaces or appends depending on
 * pageIndex, then advances pageIndex and updates the load-more state. Reaching the end of the list
 * calls requestLives on the presenter, and getNextPage exposes pageIndex. Rotation rebuilds the
 * layout and adapter while keeping loaded items.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.decoration.GridItemDecoration;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.live.adapter.LiveCollectAdapter;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryContract;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveListPresenter;
import com.ximalaya.ting.android.car.carbusiness.trace.EventBuilder;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryTypeFragment extends CommonCarFragment implements LiveCategoryContract.CategoryView {
	private RecyclerView recyclerView;
	private LiveCollectAdapter adapter;
	/**
	 * One instance is kept so removeItemDecoration can find and drop exactly the decoration added
	 * earlier.
	 */
	private GridItemDecoration spaceDecoration = new GridItemDecoration();
	/**
	 * Page the next batch belongs to; starts at 1 and goes up by one after each non-null batch, so
	 * once the first page is shown it reads 2.
	 */
	private int pageIndex = 1;
	/**
	 * Stays 0 unless newInstance sets it or the arguments hold an id.
	 */
	private int categoryId;
	@Override
	protected BasePresenter createPresenter() {
		return createCategoryTypePresenter();
	}

	@Override
	public String returnLogicPageTitle() {
		return new TitleBuilder().setMainTitle("直播").setSubTitle(getPageTitle()).build();
	}


	protected LiveCategoryContract.BaseCategoryPresenter createCategoryTypePresenter() {
		// categoryId is read back from the arguments, which also survive recreation by the system.
		if (getArguments() != null && getArguments().getString("bundle_key_category_bundle_id") != null) {
			// newInstance stores String.valueOf of an int, so the parse round-trips; a non-numeric
			// value would throw NumberFormatException here. Without arguments, categoryId keeps
			// its current field value.
			categoryId = Integer.parseInt(getArguments().getString("bundle_key_category_bundle_id"));
		}
		return new LiveListPresenter(true, categoryId);
	}

	public static LiveCategoryTypeFragment newInstance(int categoryId, String title) {
		Bundle bundle = new Bundle();
		LiveCategoryTypeFragment fragment = new LiveCategoryTypeFragment();
		bundle.putString("bundle_key_category_bundle_id", String.valueOf(categoryId));
		bundle.putString("bundle_key_title",  title);
		fragment.setArguments(bundle);
		// The id and title are also written into the arguments as strings; the id is read back from
		// them when the presenter is created, and the fields are also set directly.
		fragment.setCategoryId(categoryId);
		fragment.setPageTitle(title);
		return fragment;
	}

	@Override
	protected void initUi(Bundle savedInstanceState) {
		super.initUi(savedInstanceState);
		// bindListeners needs the adapter created by setupRecyclerView, so this order is required.
		setupRecyclerView();
		bindListeners();
	}

	@Override
	public void showCategories(List<IOTCategoryVo> categories) {

	}

	@Override
	public void showLives(List<IOTLive> iotLives, boolean isLastPage) {
		showNormalContent();
		if (iotLives != null) {
			for (IOTLive live : iotLives) {
				// Each item is stamped with this fragment's category before it reaches the
				// adapter.
				live.mCategoryType = categoryId;
			}
			recyclerView.setVisibility(View.VISIBLE);
			// With pageIndex 1 the batch replaces any content; from 2 on it is appended, e.g. a
			// second batch of 20 after a first of 20 leaves 40 rows.
			if (pageIndex == 1) {
				adapter.setNewData(iotLives);
			} else {
				adapter.addData(iotLives);
			}
			// Only reached for a non-null batch, so a failed load leaves pageIndex unchanged and
			// the next request asks for the same page.
			pageIndex ++ ;
			adapter.loadMoreComplete();
			if (isLastPage) {
				// Once the last page has arrived, load-more is switched off so scrolling to the
				// end stops requesting.
				adapter.setEnableLoadMore(false);
			}
		} else {
			recyclerView.setVisibility(View.GONE);
			showNetError();
		}
	}

	private void setupRecyclerView() {
		recyclerView = (RecyclerView) findViewById(R.id.listview);
		RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
		// Starts empty and takes the previous adapter's data when there is one, so a rebuild after
		// rotation keeps every page loaded so far.
		List<IOTLive> iotLives = new ArrayList<>();
		if (adapter != null && adapter.getData() != null) {
			iotLives = adapter.getData();
		}
		if (ScreenUtil.isLandscape()) {
			// Landscape uses a 2-column grid with spacing; portrait uses a single vertical list
			// without it.
			recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2));
			// Removing before adding keeps repeated landscape setups from stacking the same
			// decoration instance; portrait removes it.
			recyclerView.removeItemDecoration(spaceDecoration);
			recyclerView.addItemDecoration(spaceDecoration);
			adapter = new LiveCollectAdapter(R.layout.item_live_category_type_horizontal, iotLives);
		} else {
			recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
			adapter = new LiveCollectAdapter(R.layout.item_live_category_type_vertical, iotLives);
			recyclerView.removeItemDecoration(spaceDecoration);
		}

		adapter.bindToRecyclerView(recyclerView);

		// Tags the back button's trace data with the category id; this runs again on each setup.
		AutoTraceHelper.bindTraceData(findViewById(R.id.back_btn), "", "categoryType:" + categoryId);
	}

	private void bindListeners() {
		adapter.setOnItemClickListener((adapter, view, position) -> onLiveItemClick(adapter, view, position));
		// Both listeners belong to the adapter instance setupRecyclerView just created, so they
		// are re-attached after every rebuild.
		adapter.setOnLoadMoreListener(() -> loadMoreLives(), recyclerView);
	}

	private void onLiveItemClick(BaseQuickAdapter adapter, View view, int position) {
		List<IOTLive> iotLives = this.adapter.getData();
		// pageIndex already points one past the last page shown, e.g. 3 after two batches.
		FragmentUtils.playLiveList(iotLives, position, pageIndex, categoryId, true);
		// Trace ids are read from the tapped row of the full list.
		buildTrace("liveCategoryTypePage").setTarget("listItem")
				.putParam("liveId", this.adapter.getData().get(position).getLiveId())
				.putParam("roomId", this.adapter.getData().get(position).getRoomId())
				.putParam("position", position)
				.send();
	}

	private void loadMoreLives() {
		loadLives();
	}

	private void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public int getNextPage() {
		return pageIndex;
	}

	/**
	 * Casts the presenter created in createCategoryTypePresenter and asks it for the next batch,
	 * which comes back through showLives.
	 */
	private void loadLives() {
		((LiveCategoryContract.BaseCategoryPresenter) this.getPresenter()).requestLives();
	}

	@Override
	public int getContainerLayoutId() {
		return R.layout.fra_live_category_type;
	}

	private EventBuilder buildTrace(String page) {
		return TrackingHelper.createClickEvent().setPage("mainPage").setPath(new String[]{"livePage", page});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the stored title before the list is rebuilt for the new orientation.
		setPageTitle(getPageTitle());
		setupRecyclerView();
		bindListeners();
	}
}
