/*
 * Shows live-room search results in a list of one column in portrait and two in landscape. The
 * presenter feeds pages in through showLives, which decides whether to replace, append, show the
 * no-result view or report a failed load-more. The load-more listener asks the presenter for the
 * next page. On a configuration change the adapter is rebuilt around the rows it already holds,
 * and the listeners are bound again. Tapping a row plays that single live room and reports the
 * play for tracking.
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
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.decoration.SpacingDecoration;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchLiveAdapter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchLiveContract;
import com.ximalaya.ting.android.car.business.module.home.search.presenter.SearchLivePresenter;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索results-直播
 */
public class SearchLiveFragment extends CommonCarFragment
        implements SearchLiveContract.SearchLiveView {

    private RecyclerView recyclerView;
    private SearchLiveAdapter adapter;

    /**
     * Puts the search word and the tab title into the arguments under the keys
     * "bundle_key_search_word" and "bundle_key_name". SearchTabs calls this with the title "直播".
     */
    public static SearchLiveFragment newInstance(String word, String title) {
        Bundle args = new Bundle();
        SearchLiveFragment fragment = new SearchLiveFragment();
        args.putString("bundle_key_search_word",word);
        args.putString("bundle_key_name",title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Handles four outcomes. An error with rows already shown becomes a failed load-more. An empty
     * page during load-more ends the list. An empty first page shows the no-result view. Otherwise
     * the rows are appended or replaced.
     */
    @Override
    public void showLives(List<IOTLive> data, boolean isLoadMore, boolean isError,
                               boolean haveMore) {
        // An error is reported as a load-more failure only when rows already exist. An error on
        // the first page falls through: if data is empty and isLoadMore is false, it ends in the
        // no-result placeholder.
        if (isError && !EmptyUtil.isEmpty2(adapter.getData())){
            adapter.loadMoreFail();
            return;
        }
        if (EmptyUtil.isEmpty2(data)) {
            // An empty page while loading more means the previous page was the last one, so the
            // existing rows stay visible and the footer is ended.
            if (isLoadMore) {
                showNormalContent();
                recyclerView.setVisibility(View.VISIBLE);
                adapter.loadMoreEnd();
            } else {
                showNoContent();
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            showNormalContent();
            recyclerView.setVisibility(View.VISIBLE);
            // A load-more page is appended to the current rows. A first page replaces them, so a
            // new search does not mix with old results.
            if (isLoadMore) {
                adapter.addData(data);
            } else {
                adapter.setNewData(data);
            }
            // When haveMore is false, loadMoreEnd marks the list as finished, so no further
            // load-more request follows.
            if (haveMore) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    protected SearchLiveContract.SearchLivePresenter newPresenter() {
        return new SearchLivePresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("搜索")
                .setSubTitle("直播")
                .build();
    }

    private void initViews() {
        // setupAdapter reads recyclerView, so the view must be found before the adapter is built.
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        setupAdapter();
    }

    /**
     * Created once and reused, so that removeItemDecoration in setupAdapter targets the same
     * instance it added earlier.
     */
    private SpacingDecoration itemDecoration;

    /**
     * Recreates the adapter with the current data and applies the layout for the current orientation.
     */
    private void setupAdapter() {
        // Carries the rows of the previous adapter into the new one so an orientation change keeps
        // the results. This is null on the first call, from initViews.
        List<IOTLive> oldList = adapter != null ? adapter.getData() : null;
        if (itemDecoration == null) {
            itemDecoration = new SpacingDecoration(ResourceUtil.getDimenPixelSize(R.dimen.size_20px),
                    ResourceUtil.getDimenPixelSize(R.dimen.size_8px));
        }
        if (ScreenUtil.isLandscape()) {
            adapter = new SearchLiveAdapter(oldList);
            // Removing the decoration before adding it keeps it attached at most once, even after
            // several landscape changes in a row.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            adapter = new SearchLiveAdapter(oldList);
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // The span count follows orientation: two columns in landscape, one in portrait.
        recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtil.isLandscape() ? 2 : 1));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter is a new instance without listeners, so bindListeners must run after
        // setupAdapter or clicks and load-more stop working.
        setupAdapter();
        bindListeners();
    }

    private void bindListeners() {
        // The load-more listener is bound to recyclerView, so scrolling to the end of this list
        // calls loadMore.
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
    }


    /**
     * getPresenter returns the base type. The cast holds because createPresenter uses
     * newPresenter, whose declared return type is SearchLiveContract.SearchLivePresenter.
     */
    private void loadMore() {
        ((SearchLiveContract.SearchLivePresenter) getPresenter()).loadLives();
    }

    /**
     * Reads from the field this.adapter rather than the parameter. Both refer to the adapter the
     * listener was bound to, since listeners are rebound whenever the field changes.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        final IOTLive iotLive = (IOTLive) this.adapter.getData().get(position);
        // Playback gets a one-element list with start index 0, so only the tapped room is queued.
        List<IOTLive> data = new ArrayList<>();
        data.add(iotLive);
        FragmentUtils.playLiveList(data,0,1,-1,true);
        LiveTrackHelper.playLiveRoom(iotLive.getName(), iotLive.getNickName(), iotLive.getRoomId(), iotLive.getLiveId(),
                iotLive.getUid(), iotLive.getCoverLarge());
    }

    /**
     * Hides the list while loading so stale rows from the previous search are not shown under the
     * loading view.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Empty results use the search-specific no-result view rather than the generic empty view.
     */
    @Override
    public void showNoContent() {
        showPlaceView(getNoSearchView());
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_search_live;
    }
}
