/*
 * Hosts the subscription tabs: a tab strip bound to a horizontal ViewPager2 whose pages come from
 * the ModuleItem list built by CollectTabs.buildTabs. selectedIndex holds the starting tab from
 * newInstance and then follows the tab strip's selection callback. Two ConstraintSet copies of the
 * container are captured in initUi. updateLayout applies the edited copy in portrait and the
 * untouched copy otherwise, both at startup and on every configuration change.
 */
package com.ximalaya.ting.android.car.business.module.collect;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.business.module.collect.contract.RadioCollectModelContract;
import com.ximalaya.ting.android.car.business.module.helper.ViewPagerOptimizer;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;

import java.util.List;

/**
 * 订阅主页
 */
@SuppressLint("ValidFragment")
public class CollectFragmentH extends CommonCarFragment implements RadioCollectModelContract.RadioCollectModelView {

    /**
     * Tab chosen by newInstance and later updated by the tab callback. initUi hands it to the tab
     * strip as the starting selection.
     */
    private int selectedIndex = 0;

    private CarTabRecyclerView tabRecyclerView;
    private ConstraintLayout container;
    /**
     * Both sets are cloned from the same inflated container. showConstraints keeps the original
     * constraints and hideConstraints receives the portrait edits.
     */
    private ConstraintSet showConstraints = new ConstraintSet();
    private ConstraintSet hideConstraints = new ConstraintSet();

    protected RadioCollectModelContract.RadioCollectModelPresenter newPresenter() {
        // No presenter is created here, so createPresenter hands null to the base class.
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_subscribe_horizontal;
    }

    /**
     * Stores the requested tab under "bundle_key_tab_to_show" and sets it as selectedIndex, so it
     * is the first tab selected.
     */
    public static CollectFragmentH newInstance(int tabToShow) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_tab_to_show", tabToShow);
        CollectFragmentH fragment = new CollectFragmentH();
        // Written straight to the field as well as to the bundle, because initUi reads the field.
        fragment.selectedIndex = tabToShow;
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initUiByCarMode(int carMode) {
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        setPageTitle("我的订阅");

        // One list feeds both the pager adapter and the tab strip, so the number of pages and the
        // number of tabs match.
        List<ModuleItem> tabs = CollectTabs.buildTabs();

        // 布局初始化
        container = (ConstraintLayout) findViewById(R.id.container);

        // Cloning must follow the container lookup and precede updateLayout. It captures the
        // constraints as they were inflated.
        hideConstraints.clone(container);
        showConstraints.clone(container);

        // 分类Tab初始化
        tabRecyclerView = (CarTabRecyclerView) findViewById(R.id.tab);

        // 内容区域
        ViewPager2 viewPager = (ViewPager2) findViewById(R.id.view_pager);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerOptimizer.optimizeViewPager(viewPager);
        // The adapter is tied to this fragment, so the page fragments are managed as its children.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Each page is created by its ModuleItem, with null passed as the argument.
                return tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });

        // Configures the tab strip in a chain that ends with build. The strip is bound to the
        // pager, so changing tabs and swiping pages stay in step.
        tabRecyclerView.setData(tabs)
                .setTraceFrom("收藏页")
                .bindViewPager(viewPager)
                .setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect(){
                    @Override
                    public void onIndexSelect(int index) {
                        // Records the newly selected tab. A reselect does nothing.
                        selectedIndex = index;
                    }

                    @Override
                    public void onIndexReselect(int index) {

                    }
                })
                .setOriginSelectPosition(selectedIndex)
                .build();

        // Applies the constraint set for the current orientation once the views exist.
        updateLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayout();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void updateLayout() {
        boolean portrait = ScreenUtil.isPortrait();
        if (portrait) {
            // Anchor 1 is ConstraintSet.LEFT and a width of 0 is MATCH_CONSTRAINT. Repeating these
            // edits on each portrait pass gives the same result.
            hideConstraints.setMargin(R.id.indicator, 1, 0);
            hideConstraints.constrainWidth(R.id.tab, 0);
            hideConstraints.applyTo(container);
        } else {
            // Restores the constraints as they were inflated, undoing any portrait edits applied
            // earlier.
            showConstraints.applyTo(container);
        }
    }

    @Override
    public String returnLogicPageTitle() {
        return "我的订阅";
    }
}
