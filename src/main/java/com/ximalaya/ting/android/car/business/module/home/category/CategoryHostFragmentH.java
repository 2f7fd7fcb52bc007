/*
 * Host page for one category channel. It shows tabs from CategoryItemFactory.createTabs, whose set
 * depends on fromBoutique, in a ViewPager2 with a tab strip. newInstance stores the channel name,
 * channel id and boutique flag, and initUi reads them back. Each tab's fragment gets this host's
 * argument bundle, with the presenter's channel id added to it, plus a logic page title made from
 * the main title, channel name and tab title. Constraint sets adjust the tab row in portrait and
 * are applied again on every configuration change. Tab switches send tracking events whose parent
 * page is the category host page.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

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
import com.ximalaya.ting.android.car.business.module.helper.ViewPagerOptimizer;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryItemContract;
import com.ximalaya.ting.android.car.business.module.home.category.list.CategoryChannelPresenter;
import com.ximalaya.ting.android.car.carbusiness.event.EventBuilder;
import com.ximalaya.ting.android.car.carbusiness.event.EventProvider;
import com.ximalaya.ting.android.car.framework.base.AbsCommonFragment;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tracking.TabSwitchTracker;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.List;

@SuppressLint("ValidFragment")
public class CategoryHostFragmentH extends CommonCarFragment implements CategoryItemContract.CategoryItemView {

    private ViewPager2 viewPager;

    private CarTabRecyclerView tabs;
    private ConstraintLayout container;
    /**
     * Read from the from_boutique argument in initUi. It decides the tab set, the trace source and
     * the main page title.
     */
    private boolean fromBoutique;
    /**
     * Both sets are cloned from the container in initUi. padSet is then changed for portrait,
     * while phoneSet keeps the cloned constraints.
     */
    private ConstraintSet padSet = new ConstraintSet();
    private ConstraintSet phoneSet = new ConstraintSet();

    @Override
    protected BasePresenter createPresenter() {
        return createCategoryPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_category_detail_h;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // The visible title is the channel_name argument that newInstance stored.
        setPageTitle(getArgsString("channel_name"));
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        tabs = (CarTabRecyclerView) findViewById(R.id.tabs);
        container = (ConstraintLayout) findViewById(R.id.container);
        // Cloning after the views are bound captures the layout's constraints as they are before
        // any portrait change.
        padSet.clone(container);
        phoneSet.clone(container);
        TabSwitchTracker.bindViewPager2TabTracking(viewPager, new EventProvider() {
            @Override
            public EventBuilder provideEvent() {
                return TrackingHelper
                        .createModeEvent()
                        .setParentPage("categoryHostPage");
            }
        });
        // Must be read before createTabs, because the tab list depends on it.
        fromBoutique = getArgsBoolean("from_boutique");
        List<ModuleItem> items = CategoryItemFactory.createTabs(fromBoutique);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // getArguments here resolves to the host fragment, so the argument bundle itself,
                // including channel_name, is what the tab receives, with the channel id key put
                // into it.
                Bundle bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // The value comes from the presenter's getChannelId(), which runs once for each
                // tab created.
                bundle.putLong("bundle_key_category_bundle_id",
                        ((CategoryItemContract.CategoryItemPresenter) getPresenter()).getChannelId());
                ModuleItem item = items.get(position);
                Fragment fragment = item.createFragment(bundle);
                // Only AbsCommonFragment tabs get the combined page title; other fragment types
                // are returned unchanged.
                if (fragment instanceof AbsCommonFragment) {
                    ((AbsCommonFragment) fragment).setLogicPageTitle(buildPageTitle(item));
                }
                return fragment;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerOptimizer.optimizeViewPager(viewPager);
        // The strip is bound to the same pager and item list. Its trace source is the boutique
        // page when fromBoutique is set and the category page otherwise.
        tabs.bindViewPager(viewPager)
                .setData(items)
                .setTraceFrom(fromBoutique ? "精品页" : "分类页")
                .build();
        applyConstraints();
    }

    private void applyConstraints() {
        // In portrait, the indicator's margin and the tabs' width are set to 0 before padSet is
        // applied. In landscape, phoneSet restores the cloned constraints, so rotating back undoes
        // the portrait changes.
        if (ScreenUtil.isPortrait()) {
            padSet.setMargin(R.id.indicator, 1, 0);
            padSet.constrainWidth(R.id.tabs, 0);
            padSet.applyTo(container);
        } else {
            phoneSet.applyTo(container);
        }
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("专辑分类")
                .setSubTitle(getArgsString("channel_name")).build();
    }

    private String buildPageTitle(ModuleItem item) {
        return new TitleBuilder()
                .setMainTitle(fromBoutique ? "精品分配" : "专辑分类")
                .setSubTitle(getArgsString("channel_name"))
                .setSubTitle(item.getTitle()).build();
    }

    protected CategoryItemContract.CategoryItemPresenter createCategoryPresenter() {
        // This presenter supplies the channel id that createFragment puts into each tab's bundle.
        return new CategoryChannelPresenter();
    }

    @Override
    public void initUiByCarMode(int carMode) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout id does not change with orientation, so only the constraints are applied
        // again for the new orientation.
        applyConstraints();

    }

    /**
     * The keys stored here are the ones initUi, returnLogicPageTitle and buildPageTitle read back.
     */
    public static CategoryHostFragmentH newInstance(String channelName,
                                                    long channelId,
                                                    boolean fromBoutique) {
        CategoryHostFragmentH fragment = new CategoryHostFragmentH();
        Bundle args = new Bundle();
        args.putString("channel_name", channelName);
        args.putLong("channel_id", channelId);
        args.putBoolean("from_boutique", fromBoutique);
        fragment.setArguments(args);
        return fragment;
    }

}
