/*
 * Shows the announcer results of a search as a paged grid. A SearchTrackPresenter loads the pages,
 * and the adapter's load-more callback asks it for the next one. showAnnouncers merges each page
 * into the adapter and sets the load-more footer state. A configuration change rebuilds the layout
 * manager and adapter, keeping the data already loaded, and then binds the listeners again because
 * they belong to the replaced adapter.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchAnchorAdapterH;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchTrackContract;
import com.ximalaya.ting.android.car.business.module.home.search.presenter.SearchTrackPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

public class SearchAnnouncerFragmentH extends CommonCarFragment implements SearchTrackContract.SearchAnnouncerView {
    private RecyclerView mRecyclerView;
    /**
     * Package-private so the item click listener class can read the tapped announcer from its
     * data.
     */
    SearchAnchorAdapterH mAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the announcer contract type, which the load-more callback casts getPresenter back
     * to.
     */
    protected SearchTrackContract.SearchAnnouncerPresenter newPresenter() {
        return new SearchTrackPresenter();
    }


    public static SearchAnnouncerFragmentH newInstance(String searchWord, String tabName) {
        SearchAnnouncerFragmentH fragmentH = new SearchAnnouncerFragmentH();
        Bundle args = new Bundle();
        args.putString("bundle_key_search_word", searchWord);
        args.putString("bundle_key_name", tabName);
        args.putInt("bundle_key_type", 2);
        fragmentH.setArguments(args);
        return fragmentH;
    }

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        RecyclerViewHelper.attachScrollOptimizer(this, mRecyclerView);
        // The adapter must exist before bindListeners attaches the click and load-more listeners
        // to it.
        setupAdapter();
        bindListeners();
    }
    private void bindListeners() {
        mAdapter.setOnItemClickListener(new SearchAnnouncerFragmentH$1(this));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((SearchTrackContract.SearchAnnouncerPresenter) getPresenter()).loadAnnouncers();
            }
        }, mRecyclerView);
    }

    private void setupAdapter() {
        // On the first call mAdapter is null, so the new adapter starts with null data. On later
        // calls the old adapter's list is carried over, so results survive a rotation.
        List<IOTAnnouncer> data = mAdapter != null ? mAdapter.getData() : null;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getCActivity(),
                ScreenUtil.isLandscape() ? 5 : 1));
        mAdapter = new SearchAnchorAdapterH(data);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setupAdapter replaces the adapter, so the listeners must be bound again or taps and
        // load-more would stop working.
        setupAdapter();
        bindListeners();
    }

    @Override
    public void showNoContent() {
        showPlaceView(getNoSearchView());
    }
    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("搜索")
                .setSubTitle("主播")
                .build();
    }


    @Override
    public void showTracks(List<IOTTrackFull> tracks, boolean isLoadMore, boolean isLoadFailed, boolean hasMore) {

    }

    @Override
    public void showAnnouncers(List<IOTAnnouncer> announcers, boolean isLoadMore, boolean isLoadFailed, boolean hasMore) {
        // A failed load with items already on screen keeps those items and marks the load-more
        // footer as failed. A failure on an empty list falls through to the checks below.
        if (isLoadFailed && !EmptyUtil.isEmpty2(mAdapter.getData())) {
            mAdapter.loadMoreFail();
            return;
        }
        // An empty page during load-more means paging reached its end, so the list stays visible
        // and the footer shows no more data. An empty first page shows the no-search placeholder
        // and hides the list.
        if (EmptyUtil.isEmpty2(announcers)) {
            if (isLoadMore) {
                showNormalContent();
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.loadMoreEnd();
            } else {
                showNoContent();
                mRecyclerView.setVisibility(View.GONE);
            }
            return;
        }
        /*隐藏暂无内容*/
        showNormalContent();
        mRecyclerView.setVisibility(View.VISIBLE);
        /*设置适配器数据*/
        if (isLoadMore) {
            // Load-more appends to the list, while a first page replaces any earlier results.
            mAdapter.addData(announcers);
        } else {
            mAdapter.setNewData(announcers);
        }
        // When hasMore is false, loadMoreEnd stops further load-more requests for this result set.
        if (hasMore) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_search_recommend_h;
    }
}
