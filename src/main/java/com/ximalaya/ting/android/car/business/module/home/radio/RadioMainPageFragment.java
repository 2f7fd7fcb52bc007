/*
 * Shows one radio category page, chosen by the type string in its arguments, as a list filled by a
 * RadioMainPagePresenter through the showItems and showLoadError callbacks. In landscape the list
 * is a two-row horizontal grid with spacing, where items of type 2 fill both rows; in portrait it
 * is a vertical list. Rotation rebuilds the layout manager and adapter around the items already
 * loaded and rebinds the click handler. A click on a type 2 item opens the full radio list for the
 * page type; other clicks play the item's radio through the presenter and send a click event. As a
 * location listener, the page whose type is the local page clears and reloads its data on every
 * location update.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.decoration.SpacingDecoration;
import com.ximalaya.ting.android.car.business.model.RadioCommonMulityItem;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.radio.adapter.RadioMainPageAdapterVH;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioContract;
import com.ximalaya.ting.android.car.business.module.home.radio.presenter.RadioMainPagePresenter;
import com.ximalaya.ting.android.car.business.module.a.TabTitleMapper;
import com.ximalaya.ting.android.car.carbusiness.module.location.XmLocationModule;
import com.ximalaya.ting.android.car.carbusiness.trace.EventBuilder;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.RecyclerView2;
import com.ximalaya.ting.android.car.view.layoutmanager.LinearLayoutManagerWrapper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class RadioMainPageFragment extends CommonCarFragment implements RadioContract.RadioCategoryView, XmLocationModule.LocationUpdateListener {
    private RecyclerView2 recyclerView;
    private RadioMainPageAdapterVH listAdapter;
    private String pageType;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so a subclass can supply a different RadioPresenterBase.
        return newPresenter();

    }

    public static RadioMainPageFragment newInstance(String type) {
        RadioMainPageFragment fragment = new RadioMainPageFragment();
        Bundle bundle = new Bundle();
        // handleArgs reads the type back under this same key.
        bundle.putString("bundle_key_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy, so updates reach this page only while it exists.
        XmLocationModule.getInstance().addLocationListener(this);
    }

    @Override
    public void onDestroy() {
        XmLocationModule.getInstance().removeLocationListener(this);
        super.onDestroy();
    }

    protected RadioContract.RadioPresenterBase newPresenter() {
        return new RadioMainPagePresenter();
    }

    @SuppressLint("CheckResult")
    @Override
    public void handleArgs(Bundle arguments) {
        super.handleArgs(arguments);
        // pageType is used for the page title, the list shown on a type 2 click and the local-page
        // reload check.
        pageType = arguments.getString("bundle_key_type");
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_radio_common_h;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        recyclerView = (RecyclerView2) findViewById(R.id.listview);
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        initList();
        bindItemClick();
    }

    private void initList() {
        List<RadioCommonMulityItem> data = new ArrayList<>();
        // Reusing the old adapter's data lets a rotation rebuild the list without reloading it.
        if (listAdapter != null) {
            data = listAdapter.getData();
        }

        if (ScreenUtil.isLandscape()) {
            // Two spans in a horizontal grid give two rows that scroll sideways.
            recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2, GridLayoutManager.HORIZONTAL, false));
            // The decoration is created once and reused, so both orientations refer to the same
            // instance.
            if (decoration == null) {
                decoration = new SpacingDecoration(
                        ResourceUtil.getDimenPixelSize(R.dimen.size_16px),
                        ResourceUtil.getDimenPixelSize(R.dimen.size_8px));
            }
            // Removing first keeps repeated landscape rebuilds from stacking the same spacing
            // twice.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
            listAdapter = new RadioMainPageAdapterVH(data);
            listAdapter.bindToRecyclerView(recyclerView);
            listAdapter.setSpanSizeLookup((gridLayoutManager, position) -> RadioMainPageFragment.this.getSpanSize(gridLayoutManager, position));
        } else {
            // Drops the grid spacing added in an earlier landscape pass, since the vertical list
            // does not use it.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(_mActivity, LinearLayoutManager.VERTICAL, false));
            listAdapter = new RadioMainPageAdapterVH(data);
            listAdapter.bindToRecyclerView(recyclerView);
        }
    }



    private SpacingDecoration decoration;

    /**
     * A type 2 item takes both spans, that is a whole column of the two-row grid; any other item
     * takes one. For example, a type 2 item followed by four others fills three columns: one for
     * it and two for the rest.
     */
    private int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        RadioCommonMulityItem item = listAdapter.getData().get(position);
        if (item.getItemType() == 2) {
            return 2;
        }
        return 1;
    }

    private void bindItemClick() {
        // The page name is read once when the listener is bound; bindItemClick runs again after
        // rotation because initList replaces the adapter.
        String pageName = getPageName();
        listAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) ->
                onItemClick(pageName, adapter, view, position));
    }

    private void onItemClick(String pageName, BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = adapter.getItemViewType(position);
        // View type 2 does not play anything; it opens the common radio list for pageType with a
        // title mapped from it.
        if (itemViewType == 2) {
            FragmentUtils.showCommonRadioList(pageType, TabTitleMapper.toListTitle(pageType));
            return;
        }
        List<RadioCommonMulityItem> data = listAdapter.getData();
        // An empty list has nothing to play.
        if (data.size() == 0 || position > data.size()) {
            return;
        }
        ((RadioContract.RadioPresenterBase) getPresenter()).playRadio(data.get(position).getRadio());
        // Each play sends a click event with the radio id, the clicked position and isPlaying set
        // to true.
        buildTrace(pageName)
                .item("listItem")
                .put("radioId", data.get(position).getRadio().getId())
                .put("position", position)
                .put("isPlaying", true)
                .send();
    }

    @Override
    public void showItems(List<RadioCommonMulityItem> items) {
        // The normal content is shown before the canUpdateUi check, so that happens even when the
        // list itself is not updated.
        showNormalContent();
        if (!canUpdateUi()) {
            return;
        }
        // A null result only ends load-more and leaves the current items in place.
        if (items == null) {
            listAdapter.loadMoreEnd();
            return;
        }
        // An empty result shows the no-content state only when nothing was shown before; the empty
        // list is still set below, which clears the list.
        if (items.size() == 0) {
            if (listAdapter.getData().isEmpty()) {
                showNoContent();
            }
            listAdapter.loadMoreEnd();
        }
        // Each non-null result replaces the whole list and ends load-more at once, so this page
        // has no paging.
        listAdapter.setNewData(items);
        listAdapter.loadMoreEnd();
    }

    @Override
    public void showLoadError(int errorCode, String errorMessage) {
        // An error shows the network-error page only when no items are shown; otherwise the items
        // stay and the footer shows a load failure.
        if (EmptyUtil.isEmpty(listAdapter.getData())) {
            showNetError();
        } else {
            listAdapter.loadMoreFail();
        }
        listAdapter.loadMoreComplete();
    }

    /**
     * Maps the title argument, not the type, to the page name used in click events; a missing
     * argument bundle or any other title gives "unknown".
     */
    private String getPageName() {
        if (getArguments() == null) {
            return "unknown";
        }
        String pageTitle = getArguments().getString("bundle_key_title");
        if ("本地".equals(pageTitle)) {
            return "mainRadioLocalPage";
        }
        if ("列表国家".equals(pageTitle)) {
            return "mainRadioCountryPage";
        }
        if ("网络".equals(pageTitle)) {
            return "mainRadioNetPage";
        }
        return "unknown";
    }

    private EventBuilder buildTrace(String pageName) {
        // Click events are placed under the main page, with the path radio page and then this
        // category's page name.
        return TrackingHelper.createClickEvent()
                .page("mainPage")
                .path(new String[]{"mainRadioPage", pageName});
    }

    @Override
    public void refreshPlayingState() {
        if (listAdapter != null) {
            // Rebinds every row so each one's playing state is drawn again.
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().start("首页").append("广播").append(pageType).build();
    }

    @Override
    public void onLocationUpdate() {
        if (!canUpdateUi()) {
            return;
        }
        // Only the local page depends on location; clearing and notifying before reloadData
        // removes the old city's stations while the new ones load.
        if ("本地".equals(pageType)) {
            listAdapter.getData().clear();
            listAdapter.notifyDataSetChanged();
            reloadData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initList builds a new adapter for the new orientation, so the click handler must be
        // bound to it again.
        initList();
        bindItemClick();
    }
}
