/*
 * Shows the live home screen as a tab strip over a horizontally paged ViewPager2, with a
 * LiveListPresenter loading the live categories. When categories arrive through showCategories,
 * LiveTabFactory turns them into tab items, a FragmentStateAdapter builds each page's fragment
 * from its item, and the CarTabRecyclerView is bound to the same pager. initUi must have found the
 * views before categories arrive, because showCategories uses both fields. The selected tab index
 * survives a rebuild of the tabs.
 */
package com.ximalaya.ting.android.car.business.module.home.live;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.business.module.helper.ViewPagerOptimizer;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCategoryContract;
import com.ximalaya.ting.android.car.business.module.home.live.presenter.LiveListPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

/**
 * 直播主页
 *
 */
public class LiveFragment extends CommonCarFragment
        implements LiveCategoryContract.CategoryView{
    private ViewPager2 viewPager;
    private CarTabRecyclerView tabRecyclerView;
    private FragmentStateAdapter pagerAdapter;
    /**
     * Index of the tab the user last selected, reapplied whenever the tabs are rebuilt. It starts
     * at 1: LiveTabFactory puts the follow tab at 0, so 1 is the first category tab, or the all
     * tab when there are no categories.
     */
    private int selectedIndex = 1;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("首页")
                .setSubTitle("直播")
                .build();
    }

    public static LiveFragment newInstance() {
        Bundle args = new Bundle();
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Protected so that a subclass can supply a different category presenter; createPresenter
     * delegates here.
     */
    protected LiveCategoryContract.BaseCategoryPresenter newPresenter() {
        return new LiveListPresenter(false);
    }

    @Override
    public void showLives(List<IOTLive> lives, boolean isLastPage) {

    }

    @Override
    protected void initUi(Bundle bundle) {
        super.initUi(bundle);
        initViews();
    }

    private void initViews() {
        tabRecyclerView = (CarTabRecyclerView) findViewById(R.id.tab);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Finds the tab strip and pager again after a configuration change, so the fields point at
        // the views now returned by id.
        initViews();
    }

    @Override
    public void showCategories(List<IOTCategoryVo> categories) {
        // A null list counts as a load failure. An empty list still builds the follow and all
        // tabs.
        if (categories == null) {
            showNetError();
            return;
        }

        showNormalContent();

        final List<ModuleItem> tabs = LiveTabFactory.buildTabs(categories);

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        ViewPagerOptimizer.optimizeViewPager(viewPager);

        // Each page fragment is created on demand from its tab item with a null bundle. The
        // adapter is tied to this fragment, so the pages belong to its child fragment manager.
        pagerAdapter = new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // The strip gets the same tab list as the pager, so a tab index equals a page position.
        // Each selection is saved in selectedIndex, and the strip starts on that index.
        tabRecyclerView.setData(tabs)
                .bindViewPager(viewPager)
                .setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
                    @Override
                    public void onIndexSelect(int index) {
                        selectedIndex = index;
                    }

                    @Override
                    public void onIndexReselect(int index) {

                    }
                }).setTraceFrom("首页直播")
                .setOriginSelectPosition(selectedIndex)
                .build();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_live_horizontal;
    }

    @Override
    public int getNextPage() {
        return 0;
    }

    @Override
    public void showNetError() {
        super.showNetError();
    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
    }
}
