/*
 * Hosts the boutique home page: a tab strip above a horizontally paged area with one page per tab.
 * initUi looks up both views, and the presenter later delivers the tab list to showTabs. showTabs
 * turns the tabs into module items through BoutiqueTabFactory, gives the pager an adapter that
 * builds each page's fragment from those items and binds the strip to the pager. showNetError and
 * showNormalContent hide or show both views together with the base state.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.business.module.home.boutique.model.BoutiqueTabFactory;
import com.ximalaya.ting.android.car.business.module.home.boutique.presenter.BoutiqueTabsPresenter;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueTabContract;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTBoutiqueTab;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

/**
 * 精品页面
 */
public class BoutiqueFragment extends CommonCarFragment implements BoutiqueTabContract.TabView {

    /**
     * Both view fields are set in initViews during initUi and are used by showTabs, showNetError
     * and showNormalContent, so those methods must run after initUi.
     */
    private CarTabRecyclerView tabRecyclerView;
    private ViewPager2 viewPager;

    public static BoutiqueFragment newInstance() {
        Bundle bundle = new Bundle();
        BoutiqueFragment fragment = new BoutiqueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("首页")
                .setSubTitle("精品页")
                .build();
    }


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected BoutiqueTabContract.TabPresenter newPresenter() {
        return new BoutiqueTabsPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        initViews();
        initListeners();
    }


    private void initViews() {
        tabRecyclerView = (CarTabRecyclerView) findViewById(R.id.tab);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
    }


    private void initListeners() {
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_boutique;
    }

    @Override
    public void showTabs(List<IOTBoutiqueTab> tabs) {
        // Showing normal content first makes the strip and pager visible before they are filled.
        showNormalContent();
        List<ModuleItem> modules = BoutiqueTabFactory.buildTabs(tabs);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // The adapter is built with this fragment, so the page fragments live under this
        // fragment's child fragment manager. Each call makes a new adapter over the new modules
        // list, with positions running from 0 to modules.size() minus 1.
        viewPager.setAdapter(new FragmentStateAdapter(BoutiqueFragment.this) {
            @Override
            public Fragment createFragment(int position) {
                // Each page fragment is made by its module item, with null passed as the argument.
                return modules.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return modules.size();
            }
        });
        // The strip gets the same modules list as the pager, so each tab index lines up with its
        // page index. setTraceFrom marks the strip with the sub-title that the page title also
        // uses.
        tabRecyclerView.setData(modules)
                .setTraceFrom("精品页")
                .bindViewPager(viewPager)
                .build();
    }

    @Override
    public void showNetError() {
        super.showNetError();
        // Hiding both views leaves only the base error state on screen; showNormalContent makes
        // them visible again.
        tabRecyclerView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void showNormalContent() {
        super.showNormalContent();
        tabRecyclerView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }
}
