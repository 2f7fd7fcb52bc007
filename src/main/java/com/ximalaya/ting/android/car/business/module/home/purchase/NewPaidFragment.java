/*
 * Shows the user's purchased albums as a list: one column in portrait and two in landscape. The
 * list is driven by the presenter that createPurchasePresenter returns. The presenter pushes pages
 * into showAlbums, which fills, appends to or ends paging on the adapter, or switches to the empty
 * view. getNoContentView then picks a login prompt or a no-content message from the presenter.
 * Tapping an album opens it and sends a click event. On a configuration change the adapter and
 * layout manager are rebuilt with the current data, and listeners are attached again.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.decoration.GridItemDecoration;
import com.ximalaya.ting.android.car.business.common.adapter.CommonAlbumAdapter;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListContract;
import com.ximalaya.ting.android.car.business.module.home.purchase.vip.AlbumPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

import java.util.List;

public class NewPaidFragment extends CommonCarFragment
        implements AlbumListContract.AlbumListView {

    private RecyclerView recyclerView;
    private GridItemDecoration itemDecoration;

    private CommonAlbumAdapter albumAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return createPurchasePresenter();
    }

    public static NewPaidFragment newInstance() {
        Bundle args = new Bundle();
        NewPaidFragment fragment = new NewPaidFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * It is protected, so a subclass can supply another AlbumListPresenter; createPresenter always
     * goes through here.
     */
    protected AlbumListContract.AlbumListPresenter createPurchasePresenter() {
        return new AlbumPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("已购列表");
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        itemDecoration = new GridItemDecoration();
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        // setupRecyclerView must run before setListeners because it creates albumAdapter. In the
        // other order, the first initUi would dereference a null adapter.
        setupRecyclerView();
        setListeners();
    }

    private void setListeners() {
        // Load-more is tied to recyclerView. A rebuilt adapter loses this binding until
        // setListeners runs again.
        albumAdapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        albumAdapter.setOnItemClickListener(this::onItemClick);
    }

    private void loadNextPage() {
        // The cast depends on createPresenter returning the AlbumListPresenter from
        // createPurchasePresenter.
        AlbumListContract.AlbumListPresenter albumListPresenter = (AlbumListContract.AlbumListPresenter) getPresenter();
        albumListPresenter.clearReferences();
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The position indexes the adapter's data directly, so it must match the order shown in
        // the list.
        IOTAlbumFull albumFull = (IOTAlbumFull) albumAdapter.getData().get(position);
        if (albumFull != null) {
            FragmentUtils.showAlbum(albumFull.getId());

            TrackingHelper.createClickEvent()
                    .setPage("purchasePage")
                    .setSubPage("purchaseHasPayedPage")
                    .setModule("listItem")
                    .singleParam("albumId", albumFull.getId())
                    .singleParam("position", position)
                    .singleParam("isUpdated", false)
                    .createModeEvent();
        }
    }

    private void setupRecyclerView() {
        // On the first call there is no adapter, so the list is null. On later calls the existing
        // data is handed to the new adapter, so loaded albums survive rotation.
        List<IOTAlbumFull> currentList = albumAdapter != null ? albumAdapter.getData() : null;
        albumAdapter = new CommonAlbumAdapter(currentList);

        // The span count is 2 in landscape and 1 in portrait.
        recyclerView.setLayoutManager(
                new GridLayoutManager(getCActivity(), ScreenUtil.isLandscape() ? 2 : 1));

        if (ScreenUtil.isLandscape()) {
            // Removing before adding keeps the decoration attached at most once when this method
            // runs repeatedly. In portrait it is only removed.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
        }

        recyclerView.setAdapter(albumAdapter);
    }

    @Override
    protected View getNoContentView() {
        View rootView = super.getNoContentView();

        TextView tvTitle = rootView.findViewById(R.id.tv_title_no_content);
        Button btnAction = rootView.findViewById(R.id.bt_action_no_content);

        AlbumListContract.AlbumListPresenter albumListPresenter = (AlbumListContract.AlbumListPresenter) getPresenter();
        // When clearArguments returns false, the empty view offers a login button; otherwise it
        // shows the plain no-content text.
        if (!albumListPresenter.clearArguments()) {
            tvTitle.setText(R.string.paid_no_login);
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText("前往登录");
            btnAction.setOnClickListener(this::onLoginButtonClick);
        } else {
            tvTitle.setText(R.string.paid_no_content);
            btnAction.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void initUiByCarMode(int carMode) {
        super.initUiByCarMode(carMode);
    }

    private void onLoginButtonClick(View v) {
        FragmentUtils.showLogin(getChildFragmentManager());
    }


    @Override
    public void showAlbums(List<IOTAlbumFull> albums, boolean isInitialLoad, boolean isLastPage) {
        // Four cases: an empty first page shows the empty view, and an empty later page ends
        // paging. A non-empty first page replaces the data without reading isLastPage. A non-empty
        // later page is appended, then paging either ends or stays open according to isLastPage.
        if (EmptyUtil.isEmpty(albums)) {
            if (isInitialLoad) {
                showNoContent();
            } else {
                albumAdapter.loadMoreEnd();
            }
        } else {
            showNormalContent();
            if (isInitialLoad) {
                albumAdapter.setNewData(albums);
            } else {
                albumAdapter.addData(albums);
                if (isLastPage) {
                    albumAdapter.loadMoreEnd();
                } else {
                    albumAdapter.loadMoreComplete();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Listeners are rebound after the rebuild because setupRecyclerView replaces albumAdapter
        // with a new instance.
        super.onConfigurationChanged(newConfig);
        //重置布局
        setupRecyclerView();
        //重置监听
        setListeners();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_paid;
    }


    @Override
    public String returnLogicPageTitle() {
        return "已购列表";
    }
}
