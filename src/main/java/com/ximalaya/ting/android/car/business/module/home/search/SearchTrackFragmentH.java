/*
 * Shows track search results in one column in portrait and two in landscape. The presenter
 * delivers pages through showTracks, which replaces or appends rows, shows the no-result view, or
 * reports a failed load-more. Load-more asks the presenter for further tracks. Tapping a row plays
 * the track in its album context, opens the player and sends a click event with the row position
 * and track id. Configuration changes rebuild the adapter with its current rows and rebind both
 * listeners.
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
import com.ximalaya.ting.android.car.business.common.decoration.GridItemDecoration;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchTrackResultAdapterH;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchTrackContract;
import com.ximalaya.ting.android.car.business.module.home.search.presenter.SearchTrackPresenter;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

/**
 * 搜索-声音
 */
public class SearchTrackFragmentH extends CommonCarFragment
        implements SearchTrackContract.SearchAnnouncerView {

    private RecyclerView recyclerView;
    private SearchTrackResultAdapterH adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected SearchTrackContract.SearchAnnouncerPresenter newPresenter() {
        return new SearchTrackPresenter();
    }


    /**
     * Besides the word and name, this puts the int 1 under "bundle_key_type", which the other
     * search tab factories here do not set.
     */
    public static SearchTrackFragmentH newInstance(String word, String name) {
        SearchTrackFragmentH fragment = new SearchTrackFragmentH();
        Bundle args = new Bundle();
        args.putString("bundle_key_search_word",word);
        args.putString("bundle_key_name",name);
        args.putInt("bundle_key_type", 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initViews();
        bindListeners();

    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        setupAdapter();
    }


    /**
     * Created once and reused, so that remove-then-add in setupAdapter acts on one instance and
     * leaves at most one decoration attached.
     */
    private GridItemDecoration itemDecoration;
    private void setupAdapter() {
        // Passes the existing rows into the new adapter so an orientation change keeps loaded
        // tracks. This is null on the first call.
        List<IOTTrackFull> oldList = adapter != null ? adapter.getData() : null;
        if (itemDecoration == null){
            itemDecoration = new GridItemDecoration();
        }
        if (ScreenUtil.isLandscape()) {
            adapter = new SearchTrackResultAdapterH(oldList);
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        }else{
            adapter = new SearchTrackResultAdapterH(oldList);
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // Sets two columns in landscape and one in portrait, matching whether the grid decoration
        // was just attached.
        recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtil.isLandscape() ? 2 : 1));
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        // Both listeners must be set on each new adapter, since setupAdapter replaces the instance
        // on every configuration change.
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
    }


    /**
     * The position is the index in the adapter's data list, and the same value is reported in the
     * click event.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        IOTTrackFull iotTrackFull = (IOTTrackFull) this.adapter.getData().get(position);
        IotDataConverter.playTrackInAlbum(iotTrackFull);
        FragmentUtils.showPlayTrack();
        // Sends the click event after playback has started and the player page has been shown,
        // tagged with the page, sub-page and item names.
        TrackingHelper.createClickEvent()
                .setPage("searchPage")
                .setSubPage("searchTrackPage")
                .setItem("listItem")
                .singleParam("position", position)
                .singleParam("trackId", iotTrackFull.getId())
                .send();
    }


    /**
     * The cast is valid because createPresenter returns newPresenter, declared as
     * SearchTrackContract.SearchAnnouncerPresenter.
     */
    private void loadMore() {
        ((SearchTrackContract.SearchAnnouncerPresenter) getPresenter()).loadTracks();
    }


    /**
     * Uses the same rules as the live tab: an error with rows becomes a load-more failure, and an
     * empty first page shows the no-result view. Otherwise, a load-more page is appended and a
     * first page replaces the rows.
     */
    @Override
    public void showTracks(List<IOTTrackFull> result,boolean isLoadMore, boolean isError, boolean haveMore) {
        // A first-page error with no rows falls through. An empty or null result then shows the
        // no-result view.
        if (isError && !EmptyUtil.isEmpty2(adapter.getData())){
            adapter.loadMoreFail();
            return;
        }

        if (EmptyUtil.isEmpty2(result)) {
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
            if (isLoadMore) {
                adapter.addData(result);
            } else {
                adapter.setNewData(result);
            }
            // When haveMore is false, loadMoreEnd marks the list finished so no further load-more
            // request is made.
            if (haveMore) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    /**
     * This tab shows only tracks, so announcer results required by the view contract are ignored.
     */
    @Override
    public void showAnnouncers(List<IOTAnnouncer> result, boolean isLoadMore, boolean isError, boolean haveMore) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new adapter starts with no listeners, so bindListeners must follow setupAdapter.
        setupAdapter();
        bindListeners();
    }

    @Override
    public void showNoContent() {
        showPlaceView(getNoSearchView());
    }

    @Override
    public int getContainerLayoutId() {
        // Shares its layout with SearchRecommendFragment. Both look up their list by R.id.rv_list.
        return R.layout.fra_search_recommend_h;
    }


    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("搜索")
                .setSubTitle("声音")
                .build();
    }
}
