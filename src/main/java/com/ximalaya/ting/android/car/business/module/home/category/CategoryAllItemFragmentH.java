/*
 * Shows an all-categories screen as three titled grids, filled from the first three category
 * groups passed to showCategoryItems. The layout depends on orientation, and the group list is
 * kept so that a configuration change redraws the same data into the grids. Tapping a grid cell
 * opens CategoryHostFragmentH for that sub-category and sends a click tracking event with the
 * cell's position and category id.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.home.category.adapter.CategoryBtnAdapter;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryOneKeyContract;
import com.ximalaya.ting.android.car.business.module.home.category.list.CategoryAllItemPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryAllSubItem;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoryAllItemFragmentH extends CommonCarFragment implements CategoryOneKeyContract.CategoryOneKeyView {

    /**
     * Last group list that showCategoryItems accepted; it stays null until then, and
     * onConfigurationChanged uses it to rebuild the grids.
     */
    private List<IotCategoryALLItem> categoryItems;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through createCategoryPresenter so that a subclass can supply a different presenter
        // of the contract type.
        return createCategoryPresenter();
    }

    public static CategoryAllItemFragmentH newInstance() {
        Bundle args = new Bundle();
        CategoryAllItemFragmentH fragment = new CategoryAllItemFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    protected CategoryOneKeyContract.CategoryOneKeyPresenter createCategoryPresenter() {
        return new CategoryAllItemPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        // Both layouts must contain the ids looked up later (title_1 to title_3, driver_list,
        // local_list, word_list), because showCategoryItems uses them without null checks.
        return ScreenUtil.isLandscape() ? R.layout.layout_category_all_channel_h : R.layout.layout_category_all_channel_v;
    }

    /**
     * The position is the index inside the tapped grid only, not across all three grids. The host
     * is opened with fromBoutique false, so its tabs trace from the category page.
     */
    private void openSubCategory(IotCategoryAllSubItem item, int position) {
        FragmentUtils.startFragment(CategoryHostFragmentH.newInstance(item.getTitle(), item.getId(), false));
        TrackingHelper.createClickEvent()
                .setParentPage("mainPage")
                .setPagePath(new String[]{"mainRadioPage", "mainRadioAllPage"})
                .setItem("listItem")
                .put("position", position)
                .put("categoryId", item.getId())
                .send();
    }

    public void showCategoryItems(List<IotCategoryALLItem> items) {
        // Fewer than three groups shows the empty state and leaves categoryItems unchanged. With
        // more than three, only groups 0, 1 and 2 are used: for example, five groups fill the
        // driving, local and third grids, and groups 3 and 4 are ignored.
        if (items.size() < 3) {
            showNoContent();
            return;
        }
        categoryItems = items;
        showNormalContent();
        TextView driverTitleV = (TextView) findViewById(R.id.title_1);
        TextView localTitleV = (TextView) findViewById(R.id.title_2);
        TextView wordsTitleV = (TextView) findViewById(R.id.title_3);
        driverTitleV.setText(items.get(0).getTitle());
        localTitleV.setText(items.get(1).getTitle());
        wordsTitleV.setText(items.get(2).getTitle());

        // One decoration instance is shared by all three grids. The override gives every cell the
        // same size_4px offset on all four sides, not just below it.
        DividerItemDecoration decoration = new DividerItemDecoration(
                AppContext.getContext(),
                DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int size = (int) AppContext.getResources().getDimension(R.dimen.size_4px);
                outRect.bottom = size;
                outRect.left = size;
                outRect.right = size;
                outRect.top = size;
            }
        };
        // This drawable is what the decoration paints in the gaps made by those offsets.
        decoration.setDrawable(AppContext.getResources().getDrawable(R.drawable.bg_grid_divider));

        // 驾车
        List<IotCategoryAllSubItem> driverList = items.get(0).getItems();
        setupGridList(R.id.driver_list, 3, decoration, driverList);

        // 本地
        List<IotCategoryAllSubItem> localList = items.get(1).getItems();
        List<IotCategoryAllSubItem> wordsList = items.get(2).getItems();
        // In landscape the first grid keeps 3 columns and the other two use 2. In portrait all
        // three use 3.
        if (ScreenUtil.isLandscape()) {
            setupGridList(R.id.local_list, 2, decoration, localList);
            setupGridList(R.id.word_list, 2, decoration, wordsList);
        } else {
            setupGridList(R.id.local_list, 3, decoration, localList);
            setupGridList(R.id.word_list, 3, decoration, wordsList);
        }
    }

    /**
     * Builds a vertical, non-reversed grid with spanCount columns. The adapter starts empty, and
     * setNewData then swaps in the group's sub-items.
     */
    private void setupGridList(@IdRes int id, int spanCount, DividerItemDecoration decoration, List<IotCategoryAllSubItem> data) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false));
        CategoryBtnAdapter adapter = new CategoryBtnAdapter(new ArrayList<>());
        adapter.setNewData(data);
        recyclerView.setAdapter(adapter);
        // The lambda captures this grid's own adapter, so a click resolves against the list of the
        // grid that was tapped.
        adapter.setOnItemClickListener((baseAdapter, v, p) ->
                onSubItemClick(adapter, baseAdapter, v, p));
    }

    private void onSubItemClick(CategoryBtnAdapter adapter, BaseQuickAdapter baseAdapter, View v, int p) {
        // Takes the sub-item at the clicked index p from the adapter's current data and casts it
        // to the sub-category type.
        IotCategoryAllSubItem item = (IotCategoryAllSubItem) adapter.getData().get(p);
        openSubCategory(item, p);
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("首页")
                .setSubTitle("分类")
                .setSubTitle("全部").build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skips the redraw if no data has arrived yet or the stored list has fewer than three
        // groups.
        if (categoryItems == null || categoryItems.size() < 3) {
            return;
        }
        // Reuses the stored groups, so rotating does not need a new request for the data to appear
        // again.
        showCategoryItems(categoryItems);
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }
}
