/*
 * Shows one category's items in a RecyclerView whose layout follows the screen orientation. initUi
 * reads the "id" argument and builds a placeholder horizontal manager and an empty adapter.
 * initRecyclerView attaches them and then calls updateLayoutForOrientation, which installs a new
 * manager and a new adapter: a two-row horizontal grid with spacing in landscape, or a vertical
 * list in portrait. The presenter from createPresenter pushes rows through showData. Clicking a
 * type-2 item opens the secondary category page, and clicking a type-1 item opens the album.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.decoration.SpacingDecoration;
import com.ximalaya.ting.android.car.business.model.CategoryMainPageMulityItem;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.home.category.adapter.CategoryItemAdapterVH;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryHotContract;
import com.ximalaya.ting.android.car.business.module.home.category.list.CategoryMainPagePresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.RecyclerView2;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类首页横屏的Fragment
 */

@SuppressLint("ValidFragment")
public class CategoryMainPageFragmentH extends CommonCarFragment implements CategoryHotContract.CategoryHotView {

    private RecyclerView2 recyclerView;
    private LinearLayoutManager layoutManager;
    // 列表适配器
    private CategoryItemAdapterVH adapter;
    //分类Id
    private int categoryId;
    /**
     * Created lazily on the first landscape layout and then reused, so the same instance can be
     * removed before it is added again.
     */
    private SpacingDecoration itemDecoration;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The "id" stored here is read back into categoryId by initUi. The title becomes the page
     * title, which is used by returnLogicPageTitle and passed on when a type-2 item opens
     * CategoryHostFragmentH.
     */
    public static CategoryMainPageFragmentH newInstance(String title, int id) {
        CategoryMainPageFragmentH fragment = new CategoryMainPageFragmentH();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("id", id);
        fragment.setPageTitle(title);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected CategoryHotContract.CategoryHotPresenter newPresenter() {
        return new CategoryMainPagePresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        categoryId = getArgsInt("id");
        initAdapterAndLayout();
        initRecyclerView();
    }

    /**
     * 初始化Adapter、LayoutManager
     */
    private void initAdapterAndLayout() {
        // These are placeholders only: initRecyclerView replaces both through
        // updateLayoutForOrientation right after attaching them.
        layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(RecyclerView2.HORIZONTAL);
        adapter = new CategoryItemAdapterVH(new ArrayList<>());
    }

    /**
     * Keeps the current rows, swaps in a manager and adapter for the current orientation, then
     * gives the rows back. For example, rotating to landscape with five rows captures them,
     * installs a 2-row horizontal grid, binds a fresh adapter and hands it the same five rows.
     */
    private void updateLayoutForOrientation() {
        List<CategoryMainPageMulityItem> list = new ArrayList<>();
        if (adapter != null) {
            list = adapter.getData();
        }
        // Empties the outgoing adapter before it is replaced; the rows already captured in list
        // are what the new adapter receives.
        adapter.setNewData(null);
        if (ScreenUtil.isLandscape()) {
            recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2, RecyclerView2.HORIZONTAL, false));
            if (itemDecoration == null) {
                itemDecoration = new SpacingDecoration(
                    ResourceUtil.getDimenPixelSize(R.dimen.size_16px), ResourceUtil.getDimenPixelSize(R.dimen.size_8px));
            }
            // Removing first keeps the spacing from being applied twice when this runs on repeated
            // orientation changes.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new CategoryItemAdapterVH(new ArrayList<>());
            adapter.bindToRecyclerView(recyclerView);
            // The span lookup is set only in landscape, because the portrait LinearLayoutManager
            // has no spans.
            adapter.setSpanSizeLookup(this::getSpanSize);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
            recyclerView.removeItemDecoration(itemDecoration);
            adapter = new CategoryItemAdapterVH(new ArrayList<>());
            adapter.bindToRecyclerView(recyclerView);
        }
        // The click listener has to be attached again because the adapter is a new instance in
        // both branches.
        adapter.setNewData(list);
        adapter.setOnItemClickListener(this::onAdapterItemClick);
    }

    /**
     * In the 2-row horizontal grid, a type-2 item takes both spans and fills a whole column, and
     * any other item takes one row. The rows come from the adapter field, which holds this lookup.
     */
    private int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        CategoryMainPageMulityItem categoryMainPageMulityItem = (CategoryMainPageMulityItem) adapter.getData().get(position);
        return categoryMainPageMulityItem.getItemType() == 2 ? 2 : 1;
    }

    /**
     * Reads the clicked row from the adapter passed in. Type 2 opens CategoryHostFragmentH with
     * the page title and categoryId. Type 1 opens the album whose id comes from getAlbumPay. Other
     * types do nothing.
     */
    private void onAdapterItemClick(BaseQuickAdapter adapterNew, View view, int position) {
        CategoryMainPageMulityItem categoryMainPageMulityItem = (CategoryMainPageMulityItem) adapterNew.getData().get(position);
        if (categoryMainPageMulityItem.getItemType() == 2) {
            //跳转到二级页面
            FragmentUtils.startFragment(CategoryHostFragmentH.newInstance(String.valueOf(getPageTitle()), categoryId, false));
        }
        if (categoryMainPageMulityItem.getItemType() == 1) {
            //直接进入专辑详情页面
            FragmentUtils.showAlbum(categoryMainPageMulityItem.getAlbumPay().getId());
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView2) findViewById(R.id.recyclerView_category);
        // The scroll optimizer is attached before any manager or adapter is set;
        // updateLayoutForOrientation below then settles the final layout.
        RecyclerViewHelper.attachScrollOptimizer(this, recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        updateLayoutForOrientation();
    }

    /**
     * 刷新Adapter
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示相关数据
     *
     * @param list 相关要显示的数据
     */
    public void showData(List<CategoryMainPageMulityItem> list) {
        // An empty list switches to the no-content state and leaves the adapter's rows unchanged.
        // A non-empty list replaces the rows wholesale.
        if (list.size() == 0) {
            showNoContent();
        } else {
            if (adapter != null) {
                showNormalContent();
                adapter.setNewData(list);
            }
        }
    }

    @Override
    public String returnLogicPageTitle() {
        // Builds the logical page title from the main title "首页" and the sub titles "分类" and the
        // page title, in that order.
        return new TitleBuilder().setMainTitle("首页")
            .setSubTitle("分类")
            .setSubTitle(getPageTitle())
            .build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt on every configuration change; the rows carry over through
        // updateLayoutForOrientation.
        updateLayoutForOrientation();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_common_category_horizontal;
    }
}
