/*
 * Shows three fixed groups of radio categories, taken from RadioCategories, as grids under the
 * titles "司机必听", "地方生活" and "开眼世界". Tapping a category opens the common radio list for it. The
 * screen has no presenter and loads nothing, so initViews builds everything from the constant
 * lists and shows the content at once. Orientation picks the layout file and the grid column
 * count, and initViews runs again on configuration changes.
 */
package com.ximalaya.ting.android.car.business.module.home.radio;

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
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.home.category.adapter.CategoryBtnAdapter;
import com.ximalaya.ting.android.car.constants.RadioCategories;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

import java.util.ArrayList;
import java.util.List;

public class RadioAllCategoryFragmentH extends CommonCarFragment {
    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("首页")
                .setSubTitle("广播")
                .setSubTitle("全部")
                .build();
    }

    public static RadioAllCategoryFragmentH newInstance() {
        Bundle pageData = new Bundle();
        RadioAllCategoryFragmentH fragment = new RadioAllCategoryFragmentH();
        fragment.setArguments(pageData);
        return fragment;
    }

    /**
     * The layout file is chosen by orientation when the view is inflated. Both layouts must
     * contain the three lists and three title views that initViews looks up.
     */
    @Override
    public int getContainerLayoutId() {
        return ScreenUtil.isLandscape() ? R.layout.layout_radio_all_channel_h : R.layout.layout_radio_all_channel_v;
    }

    /**
     * No presenter is needed, because all content comes from constant category lists.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Rebuilds the lists so the column count matches the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViews();
    }

    @Override
    public void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Every item gets the same inset on all four sides, equal to the size_4px dimension in
        // pixels truncated to an int.
        DividerItemDecoration divider = new DividerItemDecoration(AppContext.getContext(), DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = (int) AppContext.getResources().getDimension(R.dimen.size_4px);
                outRect.left = outRect.bottom;
                outRect.right = outRect.bottom;
                outRect.top = outRect.bottom;
            }
        };
        divider.setDrawable(AppContext.getResources().getDrawable(R.drawable.bg_grid_divider));
        setupCategoryList(R.id.driver_list, divider, RadioCategories.driverCategories);
        setupCategoryList(R.id.local_list, divider, RadioCategories.localCategories);
        setupCategoryList(R.id.word_list, divider, RadioCategories.worldCategories);
        ((TextView) findViewById(R.id.title_1)).setText("司机必听");
        ((TextView) findViewById(R.id.title_2)).setText("地方生活");
        ((TextView) findViewById(R.id.title_3)).setText("开眼世界");
        // Shown straight away, since nothing is loaded asynchronously.
        showNormalContent();
    }

    /**
     * Each list gets two columns in landscape and three in portrait, and its adapter is filled
     * with the given category list.
     */
    private void setupCategoryList(int id, DividerItemDecoration divider, List<RadioCategory> categories) {
        RecyclerView driverList = (RecyclerView) findViewById(id);
        driverList.addItemDecoration(divider);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), ScreenUtil.isLandscape() ? 2 : 3, GridLayoutManager.VERTICAL, false);
        driverList.setLayoutManager(gridLayoutManager);
        CategoryBtnAdapter adapter = new CategoryBtnAdapter<RadioCategory>(new ArrayList<>());
        adapter.setNewData(categories);
        driverList.setAdapter(adapter);
        adapter.setOnItemClickListener(new RadioAllCategoryFragmentH$2(this));
    }

    /**
     * The category id picks the list type. Id 10002 opens type "列表国家", id 10001 opens "网络", and
     * any other id opens "分类列表" with that id passed along; for example, id 5 calls
     * showCommonRadioListWithId(name, "分类列表", 5). A click event then records the tapped position
     * and category id under the main radio pages.
     */
    final void onCategoryClick(RadioCategory radioCategory, int i) {
        if (radioCategory.getId() == 10002L) {
            FragmentUtils.showCommonRadioList(radioCategory.getRadioCategoryName(), "列表国家");
        } else if (radioCategory.getId() == 10001L) {
            FragmentUtils.showCommonRadioList(radioCategory.getRadioCategoryName(), "网络");
        } else {
            FragmentUtils.showCommonRadioListWithId(radioCategory.getRadioCategoryName(), "分类列表", radioCategory.getId());
        }
        TrackingHelper.createClickEvent().setPage("mainPage").setSubPages(new String[]{"mainRadioPage", "mainRadioAllPage"}).setItem("listItem").put("position", i).put("categoryId", radioCategory.getId()).send();
    }


    @Override
    public boolean initWhenRotate() {
        return true;
    }
}
