/*
 * Shows up to three groups of boutique categories, each as a titled grid, and opens a category
 * page when a grid item is tapped. The presenter made by createPresenter delivers the groups
 * through showCategories. That method stores them, finds the matching title and list views in the
 * inflated layout and fills each list through setupRecyclerView. onConfigurationChanged replays
 * the stored groups, so after a rotation the grids are rebuilt with the layout and column count
 * for the new orientation.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.home.boutique.adapter.BoutiqueCategoryAdapter;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueCategoryContract;
import com.ximalaya.ting.android.car.business.module.home.boutique.presenter.BoutiqueCategoryPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.CategoryHostFragmentH;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTAggCategory;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueCategory;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

public class BoutiqueAllFragment extends CommonCarFragment implements BoutiqueCategoryContract.CategoryView {

    /**
     * 分类数据
     */
    private List<IOTAggCategory> categories;

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("首页")
                .setSubTitle("精品页")
                .setSubTitle("全部")
                .build();
    }

    /**
     * The Bundle is attached before it is filled; the later puts still reach the fragment because
     * they write into that same Bundle object.
     */
    public static BoutiqueAllFragment newInstance(IOTBoutiqueTab tab) {
        Bundle bundle = new Bundle();
        BoutiqueAllFragment fragment = new BoutiqueAllFragment();
        fragment.setArguments(bundle);
        bundle.putInt("bundle_tab_id", tab.getId());
        bundle.putInt("bundle_tab_type", tab.getType());
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected BoutiqueCategoryContract.CategoryPresenter newPresenter() {
        return new BoutiqueCategoryPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        // Landscape uses the horizontal boutique layout and portrait the vertical category layout.
        // Both must hold the title and list ids that showCategories looks up.
        return ScreenUtil.isLandscape() ? R.layout.layout_boutique_all_channel_h : R.layout.layout_category_all_channel_v;
    }

    @Override
    public void showCategories(List<IOTAggCategory> categories) {
        // A missing or empty result switches to the no-content state and returns before anything
        // is stored or drawn.
        if (EmptyUtil.isEmpty2(categories)) {
            showNoContent();
            return;
        }
        this.categories = categories;
        showNormalContent();
        int size = categories.size();
        //分隔条
        DividerItemDecoration itemDecoration = new DividerItemDecoration(AppContext.getContext(), DividerItemDecoration.VERTICAL){
            // Every item gets the size_4px dimension as an inset on all four sides, so two
            // neighbouring items sit twice that distance apart.
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int dimension = (int) AppContext.getResources().getDimension(R.dimen.size_4px);
                outRect.bottom = dimension;
                outRect.left = dimension;
                outRect.right = dimension;
                outRect.top = dimension;
            }
        };
        itemDecoration.setDrawable(AppContext.getResources().getDrawable(R.drawable.bg_grid_divider));
        // The cases fall through: a size of 3 fills the third, second and first groups in that
        // order, 2 fills the second and first, and 1 fills only the first. Any other size reaches
        // only default and fills nothing.
        switch (size) {
            case 3:
                ((TextView) findViewById(R.id.title_3)).setText(categories.get(2).getName());
                // Landscape grids use 2 columns and portrait grids 3, matching the layout chosen
                // in getContainerLayoutId.
                setupRecyclerView(R.id.word_list, ScreenUtil.isLandscape() ? 2 : 3, itemDecoration, categories.get(2).getCategories());
            case 2:
                ((TextView) findViewById(R.id.title_2)).setText(categories.get(1).getName());
                setupRecyclerView(R.id.local_list, ScreenUtil.isLandscape() ? 2 : 3, itemDecoration, categories.get(1).getCategories());
            case 1:
                ((TextView) findViewById(R.id.title_1)).setText(categories.get(0).getName());
                setupRecyclerView(R.id.driver_list, ScreenUtil.isLandscape() ? 2 : 3, itemDecoration, categories.get(0).getCategories());
            default:
                break;
        }
    }

    /**
     * 初始化列表
     */
    private void setupRecyclerView(int recyclerViewId, int columnCount, DividerItemDecoration itemDecoration, List<IOTBoutiqueCategory> categories) {
        // Builds one grid. It adds the shared decoration, a vertical grid of columnCount columns
        // and a fresh adapter holding the given categories, then routes taps to
        // onCategoryItemClick.
        RecyclerView recyclerView = (RecyclerView) findViewById(recyclerViewId);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount, RecyclerView.VERTICAL, false));
        BoutiqueCategoryAdapter adapter = new BoutiqueCategoryAdapter(null);
        adapter.setNewData(categories);
        recyclerView.setAdapter(adapter);
        // The lambda passes along the typed adapter captured here, so the tapped item is read from
        // that adapter's own data list.
        adapter.setOnItemClickListener((adapter1, view, position) -> onCategoryItemClick(adapter, adapter1, view, position));
    }

    private void onCategoryItemClick(BoutiqueCategoryAdapter adapter, BaseQuickAdapter adapter1, View view, int position) {
        // position is the tapped index in this adapter's data, so it picks the category drawn in
        // that cell.
        IOTBoutiqueCategory category = adapter.getData().get(position);
        openCategory(category, position);
    }

    private void openCategory(IOTBoutiqueCategory category, int position) {
        // Opens the category host page for the tapped category, passing its name and id.
        FragmentUtils.startFragment(CategoryHostFragmentH.newInstance(category.getName(), category.getId(), true));
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A redraw happens whenever categories have been stored, so the re-inflated layout
        // is refilled after a rotation.
        if (categories != null) { //重新加载布局
            showCategories(categories);
        }
    }

}
