/*
 * Shows the mixed featured search results in a vertical list in which each row is a
 * MultiRecommendBean. The presenter delivers the whole result through showRecommendResult, which
 * replaces the rows and scrolls to the top. A row's item type decides the action on tap: open an
 * album or announcer, or play a track, radio or live room. A configuration change rebuilds the
 * adapter with the same rows and rebinds the click listener.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.common.decoration.SpacingDecoration;
import com.ximalaya.ting.android.car.business.model.MultiRecommendBean;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchRecommendDocAdapter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchRecommendContract;
import com.ximalaya.ting.android.car.business.module.home.search.presenter.SearchResultPresenter;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.ItemConverter;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果-综合/推荐
 */
public class SearchRecommendFragment extends CommonCarFragment
        implements SearchRecommendContract.SearchRecommendView {

    private RecyclerView recyclerView;
    private SearchRecommendDocAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    /**
     * Stores the search word and display name under the same argument keys as the other search
     * tabs. SearchTabs passes "精选" as the name.
     */
    public static SearchRecommendFragment newInstance(String word, String name) {
        Bundle args = new Bundle();
        args.putString("bundle_key_search_word",word);
        args.putString("bundle_key_name",name);
        SearchRecommendFragment fragment = new SearchRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("搜索")
                .setSubTitle("精选")
                .build();
    }

    protected SearchRecommendContract.SearchRecommendPresenter newPresenter() {
        return new SearchResultPresenter();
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(true);
        // The decoration is added here, once, rather than in setupAdapter, so rebuilding the
        // adapter on an orientation change does not stack decorations.
        recyclerView.addItemDecoration(new SpacingDecoration(0, ResourceUtil.getDimenPixelSize(R.dimen.size_5px)));
        setupAdapter();
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Uses the adapter field to fetch the bean. After setupAdapter replaces the adapter,
     * bindListeners re-registers this method on the new instance.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiRecommendBean bean = (MultiRecommendBean) this.adapter.getData().get(position);
        // Only the first item drives the action; it is null when the item list is empty, as for the
        // type 0 empty view.
        IOTSearchItem item = bean.getItems().isEmpty() ? null : bean.getItems().get(0);
        // Type 1 opens the album page by item id. Type 2 plays the track within its album. Type 3
        // opens the announcer's album list by uid and nickname. Type 4 starts the radio and shows
        // the radio player. Type 5 plays the item as a single live room. Any other type does
        // nothing.
        switch (bean.getItemType()) {
            case 1:
                FragmentUtils.showAlbum(item.getId());
                break;
            case 2:
                IOTAlbum album = item.getAlbum();
                // A track result without its album cannot be played in album context, so a toast
                // is shown and the method returns without calling the presenter.
                if (album == null){
                    ToastUtils.showToast("数据异常，该专辑可能已下架");
                    return;
                }
                ((SearchRecommendContract.SearchRecommendPresenter) getPresenter()).playTrack(item.getId(),album.getId());
                break;
            case 3:
                FragmentUtils.showAuthorAlbum(item.getUid(), item.getNickName());
                break;
            case 4:
                PlaybackHelper.playRadio(getContext(), IotDataConverter.searchItemToRadio(item));
                FragmentUtils.showPlayRadioFragment();
                break;
            case 5:
                // The search item is converted into an IOTLive and played as a one-element list
                // from index 0, as in the live tab.
                List<IOTLive> list = new ArrayList<>();
                IOTLive live = ItemConverter.toLive(item);
                list.add(live);
                FragmentUtils.playLiveList(list,0,1,-1,true);
                // The item's id is passed where the live tab passes getLiveId, so here the search
                // item id serves as the live id.
                LiveTrackHelper.playLiveRoom(item.getName(), item.getNickName(), item.getRoomId(), item.getId(),
                        item.getUid(), item.getCoverLarge());
                break;
            default:
        }
    }


    /**
     * Replaces all rows and makes the list visible again, since showLoading hid it. The list
     * scrolls to position 0 so a new result starts at its first row.
     */
    @Override
    public void showRecommendResult(List<MultiRecommendBean> list) {
        adapter.setNewData(list);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupAdapter();
        bindListeners();
    }

    private void setupAdapter() {
        // Keeps the current rows when the adapter is rebuilt on a configuration change. This is
        // null on the first call from initViews.
        List<MultiRecommendBean> oldList = adapter != null ? adapter.getData() : null;
        adapter = new SearchRecommendDocAdapter(oldList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Hides the list while loading so the previous result does not show beneath the loading
        // view.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNoContent() {
        // An empty result shows the search-specific no-result placeholder.
        showPlaceView(getNoSearchView());
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_search_recommend_h;
    }
}
