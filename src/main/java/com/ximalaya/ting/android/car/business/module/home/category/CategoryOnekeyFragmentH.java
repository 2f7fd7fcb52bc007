/*
 * Lists the one-key listening channels in a grid and highlights the channel that is playing.
 * initUi builds two spacing decorations, then initRecyclerView calls refreshAdapter to create the
 * adapter and a grid manager for the current orientation: two horizontal rows in landscape, or
 * three vertical columns in portrait. The presenter supplies rows through showData and is asked to
 * refreshList whenever the page becomes visible. refreshPlayingState redraws the previously
 * selected row and the row that PlayStateModule reports as playing. Child clicks go to
 * CategoryOnekeyItemChildClickListener. On a configuration change the adapter, manager and
 * decoration are all swapped while the rows are kept.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.home.category.adapter.CategoryOneKeyAdapter;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryPageContract;
import com.ximalaya.ting.android.car.business.module.home.category.list.CategoryOneKeyPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.view.RecyclerView2;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键听
 */
public class CategoryOnekeyFragmentH extends CommonCarFragment implements CategoryPageContract.CategoryPageView {

    private RecyclerView2 recyclerView;
    private CategoryOneKeyAdapter adapter;
    /**
     * listDecoration is the one attached in landscape and gridDecoration the one attached in
     * portrait.
     */
    private DividerItemDecoration listDecoration;
    private DividerItemDecoration gridDecoration;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static CategoryOnekeyFragmentH newInstance() {
        Bundle bundle = new Bundle();
        CategoryOnekeyFragmentH fragment = new CategoryOnekeyFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected CategoryPageContract.CategoryPagePresenter newPresenter() {
        return new CategoryOneKeyPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initDecorations();
        initRecyclerView();
        initData();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_category_onekey;
    }

    private void initDecorations() {
        // In the landscape 2-row horizontal grid, positions fill a column top then bottom. Even
        // positions (top row) get a bottom gap and odd positions (bottom row) get a top gap, so
        // positions 0 and 1 are separated by two 5px-dimension gaps. Every item gets a right gap
        // of the 10px dimension between columns.
        listDecoration = new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL) {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.bottom = (int) AppContext.getResources().getDimension(R.dimen.size_5px);
                } else {
                    outRect.top = (int) AppContext.getResources().getDimension(R.dimen.size_5px);
                }
                outRect.right = (int) AppContext.getResources().getDimension(R.dimen.size_10px);
            }
        };

        // Applies the same 5px-dimension offset on all four sides, so two neighbouring cells end
        // up twice that distance apart.
        gridDecoration = new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL) {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = (int) AppContext.getResources().getDimension(R.dimen.size_5px);
                outRect.left = outRect.bottom;
                outRect.right = outRect.bottom;
                outRect.top = outRect.bottom;
            }
        };

        // Only the offsets are overridden. The inherited DividerItemDecoration drawing paints this
        // drawable as the divider.
        listDecoration.setDrawable(AppContext.getResources().getDrawable(R.drawable.bg_grid_divider));
        gridDecoration.setDrawable(AppContext.getResources().getDrawable(R.drawable.bg_grid_divider));
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView2) findViewById(R.id.recyclerView_category_onekey);
        // Keeps up to 20 off-screen item views ready, so scrolling back through the list rebinds
        // fewer views.
        recyclerView.setItemViewCacheSize(20);
        // On the first pass adapter is still null; refreshAdapter below creates the real adapter
        // and sets it.
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(ScreenUtil.isLandscape() ? listDecoration : gridDecoration);
        // Turning off change animations makes the notifyItemChanged calls from refreshPlayingState
        // redraw in place without a cross-fade.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        refreshAdapter();
    }

    /**
     * Copies the rows out of the current adapter (an empty list when there is none yet), creates a
     * new adapter, installs an orientation-specific grid manager and attaches the adapter to it.
     * The child-click listener is attached again because the adapter is a new instance.
     */
    private void refreshAdapter() {
        boolean isLandscape = ScreenUtil.isLandscape();

        List<IotCategoryOneKey> oldList = new ArrayList<>();
        if (adapter != null) {
            oldList = adapter.getData();
        }

        adapter = new CategoryOneKeyAdapter(new ArrayList<>());
        if (isLandscape) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView2.HORIZONTAL,
                false) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    // Asks the layout manager to lay out 2000 extra pixels beyond the visible
                    // area, so cells just off screen are already built.
                    return 2000;
                }
            });
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView2.VERTICAL,
                false) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    return 2000;
                }
            });
        }

        recyclerView.setAdapter(adapter);
        adapter.setNewData(oldList);
        adapter.setOnItemChildClickListener(new CategoryOnekeyItemChildClickListener(this));
    }

    private void initData() {
    }

    /**
     * 显示数据
     */
    public void showData(List<IotCategoryOneKey> datas) {
        // An empty list shows the no-content state and leaves the old rows in place. Otherwise the
        // rows are replaced and the list scrolls back to the first item.
        if (datas.size() == 0) {
            showNoContent();
        } else {
            showNormalContent();
            adapter.setNewData(datas);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The presenter may not exist yet when visibility changes, so nothing is requested until
        // it does.
        if (getPresenter() != null) {
            // The list is re-sorted by the saved order each time the page becomes visible.
            if (isVisibleToUser) {
                ((CategoryPageContract.CategoryPagePresenter) getPresenter()).refreshList();
            }
        }
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("首页")
            .setSubTitle("分类")
            .setSubTitle("一键听")
            .build();
    }


    /**
     * Uses -1 for "none". The loop stops at the first row whose id PlayStateModule reports as the
     * current one-key channel. Both the old selected position and the new playing position are
     * redrawn, so the old highlight is cleared and the new one is drawn. For example, with the
     * selection at 3 and channel 5 now playing, rows 3 and 5 rebind.
     */
    public void refreshPlayingState() {
        if (adapter == null) {
            return;
        }
        //刷新选中条目
        int position = -1;
        //遍历一键听，找出正在播放条目
        int tempPosition = adapter.getSelectedPosition();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (PlayStateModule.getInstance().isCategoryOneKey(((IotCategoryOneKey) adapter.getData().get(i)).getId())) {
                position = i;
                break;
            }
        }
        if (tempPosition != -1) {
            adapter.notifyItemChanged(tempPosition);
        }
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter and manager are rebuilt first; the decoration is then switched to match the
        // new orientation.
        refreshAdapter();
        if (ScreenUtil.isLandscape()) {
            // Both decorations are removed before one is added, so exactly one is attached
            // whatever the previous orientation was.
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.removeItemDecoration(listDecoration);
            recyclerView.addItemDecoration(listDecoration);
        } else {
            recyclerView.removeItemDecoration(listDecoration);
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.addItemDecoration(gridDecoration);
        }
    }
}
