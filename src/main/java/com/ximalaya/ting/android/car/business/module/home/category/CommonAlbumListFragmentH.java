/*
 * Shows a paged list of albums: two columns with GridItemDecoration in landscape, one column
 * without it in portrait. initUi finds the list, attaches the scroll optimizer, then runs
 * updateAdapter and bindListeners. Configuration changes run the same pair, because updateAdapter
 * creates a new adapter that carries over the rows and the listeners must be bound to it.
 * Scrolling to the end posts presenter.refresh(false). The presenter answers through showAlbums,
 * which replaces the rows on a refresh and appends them otherwise. Each status override hides the
 * list whenever a loading, error or empty view is shown.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.adapter.CommonAlbumAdapter;
import com.ximalaya.ting.android.car.business.common.decoration.GridItemDecoration;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryAlbumContract;
import com.ximalaya.ting.android.car.business.module.home.category.list.CategoryAlbumFragment;
import com.ximalaya.ting.android.car.carbusiness.event.EventBuilder;
import com.ximalaya.ting.android.car.carbusiness.event.EventProvider;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

import java.util.List;

/**
 * 公共的专辑列表页面
 */
public class CommonAlbumListFragmentH extends CommonCarFragment implements CategoryAlbumContract.CategoryAlbumView, EventProvider {

    /**
     * Protected and read directly by CommonAlbumItemClickListener, which looks it up at click
     * time.
     */
    protected CommonAlbumAdapter albumAdapter;
    private RecyclerView recyclerView;
    private GridItemDecoration itemDecoration;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.list_albums);
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        updateAdapter();
        bindListeners();
    }

    /**
     * Must run after updateAdapter, since it binds to whatever albumAdapter currently holds. The
     * load-more listener is tied to recyclerView.
     */
    private void bindListeners() {
        albumAdapter.setOnItemClickListener(new CommonAlbumItemClickListener(this));
        albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks the presenter for the next page; the reply arrives in showAlbums with
                // refresh false and is appended.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ((CategoryAlbumContract.CategoryAlbumPresenter) getPresenter()).refresh(false);
                    }
                });
            }
        }, recyclerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateAdapter();
        bindListeners();
    }

    private void updateAdapter() {
        // Stays null on the first call, when no adapter exists yet; later calls carry the existing
        // rows into the new adapter.
        List<IOTAlbumFull> datas = null;
        if (albumAdapter != null) {
            datas = albumAdapter.getData();
        }
        if (itemDecoration == null) {
            itemDecoration = new GridItemDecoration();
        }
        albumAdapter = new CommonAlbumAdapter(datas);
        if (ScreenUtil.isLandscape()) {
            // Removing before adding leaves at most one copy of the decoration attached across
            // repeated rotations.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // Two columns in landscape, one in portrait.
        recyclerView.setLayoutManager(new GridLayoutManager(getCActivity(),
                ScreenUtil.isLandscape() ? 2 : 1));
        recyclerView.setAdapter(albumAdapter);
    }

    @Override
    public void showAlbums(List albums, boolean refresh, boolean loadEnd) {
        // Three cases. An empty page with an empty adapter shows no content. An empty page on a
        // refresh also shows no content, even if old rows exist. Anything else shows the list. For
        // example, an empty load-more page while 20 rows are shown appends nothing, and loadEnd
        // then decides whether the end marker appears.
        if (albums.size() == 0 && (albumAdapter.getData().isEmpty())) {
            showNoContent();
        } else if (albums.size() == 0 && refresh) {
            showNoContent();
        } else {
            showNormalContent();
            if (refresh) {
                albumAdapter.setNewData(albums);
            } else {
                // addData appends the rows and notifies the adapter of the inserted range.
                albumAdapter.addData(albums);
            }
            // loadMoreComplete clears the loading footer. When loadEnd is true, loadMoreEnd also
            // stops further load-more requests; otherwise the next scroll to the end can trigger
            // another page.
            if (loadEnd) {
                albumAdapter.loadMoreComplete();
                albumAdapter.loadMoreEnd();
            } else {
                albumAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public EventBuilder provideEvent() {
        // The base event that CommonAlbumItemClickListener adds its item fields to before sending.
        return TrackingHelper.createModeEvent().withValue(TrackingHelper.emptyValue());
    }

    protected CategoryAlbumContract.CategoryAlbumPresenter newPresenter() {
        return new CategoryAlbumFragment();
    }

    @Override
    public void showNetError() {
        super.showNetError();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoContent() {
        super.showNoContent();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreFail() {
        // A load-more failure is shown only when rows are already listed.
        if (albumAdapter != null && albumAdapter.getData().size() > 0) {
            albumAdapter.loadMoreFail();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_common_album_list;
    }

    @Override
    public String returnLogicPageTitle() {
        return "专辑列表公共页";
    }
}
