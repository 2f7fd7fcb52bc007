/*
 * Shows a paged grid of an author's albums and opens an album when one is tapped. Pages arrive
 * through the PayView callback showPayPage, which appends items to the adapter or switches to the
 * no-content view. The adapter's load-more callback asks the presenter for the next page. On a
 * configuration change the list is rebuilt with a column count that matches the new orientation,
 * and the albums already loaded are kept.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.adapter.CommonAlbumAdapter;
import com.ximalaya.ting.android.car.business.common.decoration.GridItemDecoration;
import com.ximalaya.ting.android.car.business.module.album.contract.PayAlbumContract;
import com.ximalaya.ting.android.car.business.module.album.detail.AlbumPayPresenter;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.util.List;

public class AuthorAlbumFragmentH extends CommonCarFragment
        implements PayAlbumContract.PayView {

    private RecyclerView albumRecyclerView;
    /**
     * Package-visible so that AuthorAlbumFragmentH$1 can read its data. setupList replaces it each
     * time the layout is rebuilt.
     */
    CommonAlbumAdapter albumAdapter;
    /**
     * Created once in initUi and reused, so setupList can remove this same instance before
     * re-adding it and never stack two copies on the view.
     */
    private GridItemDecoration itemDecoration;

    @Override
    protected BasePresenter createPresenter() {
        return createAlbumPresenter();
    }

    /**
     * Both values go into the arguments bundle; aname later supplies the page title in initUi,
     * e.g. aname "A" gives "A的专辑".
     */
    public static AuthorAlbumFragmentH newInstance(final long aid, final String aname) {
        AuthorAlbumFragmentH fragment = new AuthorAlbumFragmentH();
        Bundle bundle = new Bundle();
        bundle.putLong("aid", aid);
        bundle.putString("aname", aname);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle(getArgsString("aname") + "的专辑");

        albumRecyclerView = (RecyclerView) findViewById(R.id.listview);
        itemDecoration = new GridItemDecoration();
        RecyclerViewHelper.attachScrollOptimizer(this, albumRecyclerView);
        setupList();
        bindListeners();
    }

    /**
     * Builds a new adapter seeded with the old adapter's data list, so a rotation keeps the albums
     * already loaded. On the first call albumAdapter is null, so the adapter starts from null
     * data.
     */
    private void setupList() {
        List albums = albumAdapter != null ? albumAdapter.getData() : null;
        albumAdapter = new CommonAlbumAdapter(albums);
        // Uses two columns in landscape and one in portrait. The orientation comes from
        // ScreenUtil, not from the Configuration passed to onConfigurationChanged.
        albumRecyclerView.setLayoutManager(new GridLayoutManager(getCActivity(), ScreenUtil.isLandscape() ? 2 : 1));
        if (ScreenUtil.isLandscape()) {
            // Removing the decoration first means repeated calls never add it twice; portrait uses
            // no decoration at all.
            albumRecyclerView.removeItemDecoration(itemDecoration);
            albumRecyclerView.addItemDecoration(itemDecoration);
        } else {
            albumRecyclerView.removeItemDecoration(itemDecoration);
        }
        albumRecyclerView.setAdapter(albumAdapter);
    }

    private void bindListeners() {
        // Must run after setupList, because each rebuild creates a new adapter that has no
        // listeners yet.
        albumAdapter.setOnItemClickListener(new AuthorAlbumFragmentH$1(this));
        // The load-more request is sent to the presenter cast to PayPresenter, which matches the
        // type that createAlbumPresenter returns.
        albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((PayAlbumContract.PayPresenter) AuthorAlbumFragmentH.this.getPresenter()).loadNextPage();
            }
        }, albumRecyclerView);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the adapter, layout manager and decoration for the new orientation, then binds
        // listeners again because the adapter is a new object.
        setupList();
        bindListeners();
    }

    protected PayAlbumContract.PayPresenter createAlbumPresenter() {
        return new AlbumPayPresenter();
    }


    @Override
    public void showPayPage(IOTPage<IOTAlbumPay> albumIOTPage, boolean isRefresh) {
        // A refresh drops the albums already shown before the new page is applied.
        if (isRefresh) {
            albumAdapter.getData().clear();
        }

        // An empty or null page ends paging. With no albums at all the no-content view is shown;
        // otherwise the adapter is told there is nothing more to load. For example, a refresh that
        // returns zero items clears the list and shows no content.
        if (EmptyUtil.isEmpty(albumIOTPage) || EmptyUtil.isEmpty(albumIOTPage.getItems())) {
            if (albumAdapter.getData().isEmpty()) {
                showNoContent();
            } else {
                albumAdapter.loadMoreEnd();
            }
            return;
        }
        // Ends the pending load-more state before the page's items are appended.
        albumAdapter.loadMoreComplete();
        albumAdapter.addData(albumIOTPage.getItems());
    }

    @Override
    public boolean isDataEmpty() {
        return albumAdapter.getData().isEmpty();
    }

    @Override
    protected View getNoContentView() {
        View noContentView = super.getNoContentView();
        // Replaces the default no-content title with an author-specific message.
        View contentTitle = noContentView.findViewById(R.id.tv_title_no_content);
        ((TextView) contentTitle).setText("暂无主播相关数据哦!");
        return noContentView;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_category_content;
    }

    @Override
    public String returnLogicPageTitle() {
        return "主播专辑列表页";
    }
}
