/*
 * Shows a paged list of radio stations whose pages come from a RadioContract presenter. The
 * presenter reports results through showRadioPage or showLoadError, the adapter accumulates them,
 * and scrolling to the end asks the presenter for the next page. The "bundle_key_type" argument,
 * held in type, switches the screen into search mode when it equals "搜索". Search mode hides the
 * navigation bar, uses search-specific empty and error views, and tags click events with search
 * pages. Orientation decides between a two-column grid and a single-column list, and a
 * configuration change rebuilds the adapter around the items already loaded.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.decoration.GridItemDecoration;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.radio.adapter.RadioCommonListAdapter;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioContract;
import com.ximalaya.ting.android.car.business.module.home.radio.presenter.RadioListPresenter;
import com.ximalaya.ting.android.car.carbusiness.event.EventBuilder;
import com.ximalaya.ting.android.car.carbusiness.event.EventProvider;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

public class CommonRadioListFragmentH extends CommonCarFragment implements RadioContract.RadioMainView, EventProvider {
    /**
     * Read from the arguments in initUi; isSearchMode compares it against "搜索".
     */
    private String type;

    /**
     * A single shared decoration instance, so it can be removed and re-added on rotation without
     * stacking extra spacing.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Replaced by a new instance in onConfigurationChanged, so the handlers read this field at
     * call time instead of holding on to one adapter.
     */
    protected RadioCommonListAdapter adapter;
    private RecyclerView recyclerView;
    private View navigationBar;

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_common_radio_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Same as the two-argument factory, but also stores the radio id under "bundle_key_radio_id"
     * in the arguments.
     */
    public static CommonRadioListFragmentH newInstance(String title, String type, long id) {
        CommonRadioListFragmentH fragment = new CommonRadioListFragmentH();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_title", title);
        bundle.putString("bundle_key_type", type);
        bundle.putLong("bundle_key_radio_id", id);
        fragment.setArguments(bundle);
        fragment.setLogicPageTitle(new TitleBuilder()
                .setMainTitle("电台分类")
                .setSubTitle(title)
                .build());
        return fragment;
    }

    public static CommonRadioListFragmentH newInstance(String title, String type) {
        CommonRadioListFragmentH fragment = new CommonRadioListFragmentH();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_title", title);
        bundle.putString("bundle_key_type", type);
        fragment.setArguments(bundle);
        fragment.setLogicPageTitle(new TitleBuilder()
                .setMainTitle("电台分类")
                .setSubTitle(title)
                .build());
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        type = getArgsString("bundle_key_type");
        setPageTitle(getArgsString("bundle_key_title"));

        // Landscape gets a two-column grid with the spacing decoration, and portrait gets a plain
        // vertical list with the decoration removed.
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        // 设置布局管理器
        itemDecoration = new GridItemDecoration();
        if (ScreenUtil.isLandscape()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), 2));
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
            recyclerView.removeItemDecoration(itemDecoration);
        }
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);

        // Starts with no data; items arrive only through showRadioPage.
        adapter = new RadioCommonListAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onRadioItemClick(quickAdapter, view, position));
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
        });
        adapter.setOnLoadMoreListener(() -> loadMoreRadios(), recyclerView);
        // The loading view stays until the presenter calls showRadioPage or showLoadError.
        showLoading();

        if (isSearchMode()) {
            // 搜索模式下隐藏导航栏
            navigationBar = findViewById(R.id.navigation_bar);
            navigationBar.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The bounds check ignores clicks on positions outside the current data, for example after the
     * list was cleared. A valid click plays that radio through the presenter and sends a click
     * event with its position and radio id.
     */
    private void onRadioItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        List<IOTRadio> data = adapter.getData();
        if (data.size() > 0 && position >= 0 && position < data.size()) {
            ((RadioContract.RadioMainPresenter) getPresenter()).playRadio(data.get(position));
            provideEvent().setItem("listItem").put("position", position).put("radioId", data.get(position).getId()).send();
        }
    }

    private void loadMoreRadios() {
        ((RadioContract.RadioMainPresenter) getPresenter()).loadNextPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("广播")
                .setSubTitle(getPageTitle())
                .build();
    }

    /**
     * createPresenter delegates here, so a subclass can supply a different RadioMainPresenter. The
     * click and load-more handlers cast getPresenter() to that interface.
     */
    protected RadioContract.RadioMainPresenter newPresenter() {
        return new RadioListPresenter();
    }

    /**
     * An empty page means there are no results when nothing is loaded yet, and the end of the list
     * otherwise; in that case loadMoreEnd stops further load-more requests. A non-empty page is
     * appended. showNormalContent runs before the canUpdateUi check, and a null page changes
     * nothing else.
     */
    @Override
    public void showRadioPage(IOTPage<IOTRadio> ioPage) {
        showNormalContent();
        if (!canUpdateUi()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (ioPage != null) {
            if (ioPage.getItems().size() == 0) {
                if (adapter.getData().isEmpty()) {
                    showNoContent();
                } else {
                    adapter.loadMoreComplete();
                    adapter.loadMoreEnd();
                }
            } else {
                adapter.addData(ioPage.getItems());
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * A failure before any item is loaded shows the network error view. A failure on a later page
     * only marks load-more as failed, so the items already shown stay visible.
     */
    @Override
    public void showLoadError(int code, String msg) {
        if (adapter == null) {
            return;
        }
        // In search mode, code 100 shows a keyword-format hint and skips the generic error
        // handling below.
        if (isSearchMode() && code == 100) {
            View view = getNoContentView();
            TextView tvTitle = view.findViewById(R.id.tv_title_no_content);
            tvTitle.setText("关键词格式有误,请换个搜索词重新试一次");
            showPlaceView(view);
            adapter.loadMoreComplete();
            return;
        }
        if (EmptyUtil.isEmpty(adapter.getData())) {
            showNetError();
        } else {
            adapter.loadMoreFail();
        }
        adapter.loadMoreComplete();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Captured before the adapter is replaced, so the items already loaded carry over into the
        // new adapter through setNewData.
        List<IOTRadio> data = adapter.getData();
        if (ScreenUtil.isLandscape()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), 2));
            // Removing before adding keeps exactly one copy of the decoration, even when the
            // device was already in landscape.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
            adapter.notifyDataSetChanged();
            // A fresh adapter is bound to the RecyclerView with the same click and load-more
            // wiring as initUi, but routed through the grid or list handler variants.
            adapter = new RadioCommonListAdapter(null);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener((quickAdapter, view, position) -> onRadioItemClickGrid(quickAdapter, view, position));
            adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            });
            adapter.setOnLoadMoreListener(() -> loadMoreRadiosGrid(), recyclerView);
            adapter.setNewData(data);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
            recyclerView.removeItemDecoration(itemDecoration);
            adapter.notifyDataSetChanged();
            adapter = new RadioCommonListAdapter(null);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener((quickAdapter, view, position) -> onRadioItemClickList(quickAdapter, view, position));
            adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            });
            adapter.setOnLoadMoreListener(() -> loadMoreRadiosList(), recyclerView);
            adapter.setNewData(data);
        }
    }

    /**
     * Same behaviour as onRadioItemClick; used by the adapter built for landscape after a
     * configuration change.
     */
    private void onRadioItemClickGrid(BaseQuickAdapter quickAdapter, View view, int position) {
        List<IOTRadio> data = adapter.getData();
        if (data.size() > 0 && position >= 0 && position < data.size()) {
            ((RadioContract.RadioMainPresenter) getPresenter()).playRadio(data.get(position));
            provideEvent().setItem("listItem").put("position", position).put("radioId", data.get(position).getId()).send();
        }
    }

    /**
     * Requests the next page, as loadMoreRadios does.
     */
    private void loadMoreRadiosGrid() {
        ((RadioContract.RadioMainPresenter) getPresenter()).loadNextPage();
    }

    /**
     * Same behaviour as onRadioItemClick; used by the adapter built for portrait after a
     * configuration change.
     */
    private void onRadioItemClickList(BaseQuickAdapter quickAdapter, View view, int position) {
        List<IOTRadio> data = adapter.getData();
        if (data.size() > 0 && position >= 0 && position < data.size()) {
            ((RadioContract.RadioMainPresenter) getPresenter()).playRadio(data.get(position));
            provideEvent().setItem("listItem").put("position", position).put("radioId", data.get(position).getId()).send();
        }
    }

    private void loadMoreRadiosList() {
        ((RadioContract.RadioMainPresenter) getPresenter()).loadNextPage();
    }

    /**
     * In search mode the old results are cleared first, so the reloaded search does not append to
     * them.
     */
    @Override
    public void reloadData() {
        if (isSearchMode()) {
            clearData();
        }
        super.reloadData();
    }

    /**
     * Empties the adapter's own list in place and redraws it; does nothing while the adapter is
     * still null.
     */
    private void clearData() {
        if (adapter != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索无内容
     */
    @Override
    public void showNoContent() {
        // Search mode shows the search-specific empty view, and other types fall back to the base
        // view.
        if (isSearchMode()) {
            View view = getNoSearchView();
            showPlaceView(view);
        } else {
            super.showNoContent();
        }
    }

    /**
     * Chooses the page tags for every click event sent from this screen, depending on search mode.
     */
    @Override
    public EventBuilder provideEvent() {
        if (isSearchMode()) {
            return TrackingHelper.createClickEvent().setPage("searchPage").setSubPage("searchRadioPage");
        } else {
            return TrackingHelper.createClickEvent().setPage("radioListPage");
        }
    }

    private boolean isSearchMode() {
        return "搜索".equals(type);
    }
}
