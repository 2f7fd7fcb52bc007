/*
 * Hosts the personal-center screen: a ViewPager2 whose pages come from MineTabList.tabs, driven by
 * a vertical list (MineItemAdapter) in landscape or by a CarTabRecyclerView tab bar in portrait.
 * currentIndex is the shared selection state: it is set at setup from the arguments, updated by
 * list clicks (through MineFragmentH$3), tab callbacks and events, and read again after rotation
 * so the same page stays open. An EventBus event jumps straight to the second tab. A sticky
 * OpenMineEvent stores a requested page that onResume applies once. Clicks on the fragment itself
 * are routed through AspectJ around-advice.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.model.MineItem;
import com.ximalaya.ting.android.car.business.model.OpenMineEvent;
import com.ximalaya.ting.android.car.business.module.helper.ViewPagerOptimizer;
import com.ximalaya.ting.android.car.business.module.home.mine.adapter.MineItemAdapter;
import com.ximalaya.ting.android.car.carbusiness.event.EventBuilder;
import com.ximalaya.ting.android.car.carbusiness.event.EventProvider;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.tracking.TabSwitchTracker;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import com.ximalaya.aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragmentH extends CommonCarFragment implements View.OnClickListener {
    /**
     * Join-point description for onClick, built once in the static initializer.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    /**
     * tabTitles, selectedIconIds and normalIconIds are parallel arrays of seven entries, indexed
     * by tab position. setupPages reads them for every entry in MineTabList.tabs, so the tab list
     * must not be longer than these arrays.
     */
    private static final String[] tabTitles;
    private static final int[] selectedIconIds;
    private static final int[] normalIconIds;
    ViewPager2 viewPager;
    private CarTabRecyclerView tabRecyclerView;
    MineItemAdapter mineItemAdapter;
    /**
     * -1 means no page has been chosen yet. Once set, it survives rebuilding the UI, which is how
     * rotation keeps the same page.
     */
    int currentIndex = -1;
    /**
     * Page requested by an OpenMineEvent and waiting for onResume; -1 means no request is pending.
     */
    private int pendingIndex = -1;

    static {
        initJoinPoints();
        normalIconIds = new int[]{R.string.car_icon_mine_account, R.string.car_icon_mine_coupon, R.string.car_icon_mine_prefer, R.string.car_icon_mine_cookie, R.string.car_icon_mine_version, R.string.car_icon_mine_contact, R.string.car_icon_mine_agreement};
        selectedIconIds = new int[]{R.string.car_icon_mine_account_selected, R.string.car_icon_mine_coupon_selected, R.string.car_icon_mine_prefer_selected, R.string.car_icon_mine_cookie_selected, R.string.car_icon_mine_version_selected, R.string.car_icon_mine_contact_selected, R.string.car_icon_mine_agreement_selected};
        tabTitles = new String[]{"个人中心-我的页面账号信息", "个人中心-我的页面优惠券包", "个人中心-我的页面收听偏好", "个人中心-我的页面清理缓存", "个人中心-我的页面查看版本", "个人中心-我的页面我要反馈", "个人中心-我的页面用户协议"};
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MineFragmentH.java", MineFragmentH.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.MineFragmentH",
                        "android.view.View", "v", "", "void"), 217);
    }

    public static MineFragmentH newInstance() {
        Bundle bundle = new Bundle();
        MineFragmentH fragment = new MineFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The "index" argument is read by setupPages only while currentIndex is still -1, that is, on
     * the first build.
     */
    public static MineFragmentH newInstanceAt(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        MineFragmentH fragment = new MineFragmentH();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returning true asks the base class to rebuild the UI on rotation; onConfigurationChanged
     * below does the rebuild.
     */
    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public int getContainerLayoutId() {
        // The layout depends on orientation at the time it is requested, so landscape and portrait
        // get different view trees and tab controls.
        return ScreenUtil.isLandscape() ? R.layout.fra_new_mine : R.layout.fra_new_mine_vertical;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewPager2 pager = viewPager;
        if (pager != null) {
            // The old adapter is detached before initUi rebuilds the views and installs a fresh
            // FragmentStateAdapter.
            pager.setAdapter(null);
        }

        // 重建
        initUi(null);
    }

    private void setupPages() {
        //viewPager
        viewPager = (ViewPager2) findViewById(R.id.vp_main);
        // Swiping is off, so pages change only through the tab controls, events or onResume.
        viewPager.setUserInputEnabled(false);
        ViewPagerOptimizer.optimizeViewPager(viewPager);

        // Each page fragment is created fresh from its MineTabList entry with a null argument; the
        // page count follows the tab list size.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return MineTabList.tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return MineTabList.tabs.size();
            }
        });

        // Page switches are reported under the "minePage" page event.
        TabSwitchTracker.bindViewPager2TabTracking(viewPager, new EventProvider() {
            @Override
            public EventBuilder provideEvent() {
                return TrackingHelper.createModeEvent().createPageEvent("minePage");
            }
        });

        // First build only: take the requested page from the arguments. If that still gives -1,
        // fall back to page 0.
        if (currentIndex == -1) {
            currentIndex = getArgsInt("index");
        }

        if (currentIndex == -1) {
            currentIndex = 0;
        }

        viewPager.setCurrentItem(currentIndex, false);

        // Only the landscape branch creates mineItemAdapter, and every other use of it is guarded
        // by the same orientation check.
        if (ScreenUtil.isLandscape()) {
            List<MineItem> list = new ArrayList<>();
            // Each MineItem pairs tab i with its normal icon, selected icon, position and title
            // from the parallel static arrays.
            for (int i = 0; i < MineTabList.tabs.size(); i++) {
                list.add(new MineItem(MineTabList.tabs.get(i), normalIconIds[i], selectedIconIds[i], i, tabTitles[i]));
            }
            mineItemAdapter = new MineItemAdapter(list);
            // The listener keeps a reference to this fragment so that a click can update
            // currentIndex and the pager.
            mineItemAdapter.setOnItemClickListener(new MineFragmentH$3(this));

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_new_mine);

            LinearLayoutManager mManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mManager);
            recyclerView.setAdapter(mineItemAdapter);

            // notifyItemRangeChanged(0, currentIndex) redraws the rows before the current one;
            // with currentIndex 3, rows 0 to 2 are redrawn.
            mineItemAdapter.setSelectedIndex(currentIndex);
            mineItemAdapter.notifyItemRangeChanged(0, currentIndex);
        } else {
            //tabLayout
            tabRecyclerView = (CarTabRecyclerView) findViewById(R.id.mine_tab_layout);
            // The tab bar is bound to the pager and starts on currentIndex; its callback below
            // keeps currentIndex in step with the selected tab.
            tabRecyclerView
                    .setData(MineTabList.tabs)
                    .setOriginSelectPosition(currentIndex)
                    .setTraceFrom("个人中心-我的页面")
                    .bindViewPager(viewPager).build();

            tabRecyclerView.setOnIndexSelectCallBack(new CarTabRecyclerView.OnTabSelect() {
                @Override
                public void onIndexSelect(int position) {
                    currentIndex = position;
                }

                @Override
                public void onIndexReselect(int position) {
                    // 再次选中，也就是重复点击
                }
            });
        }

    }

    /**
     * setupPages runs on every initUi, including the rebuild after a configuration change.
     */
    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        setPageTitle("个人信息");

        setupPages();
    }

    // 点击埋点后交由切面继续处理
    static final void onClickTraced(MineFragmentH fragment, View view, JoinPoint joinPoint) {
        // Reports the click to the tracing agent first, then passes it on to AspectManager's
        // around-advice with state in the order fragment, view, join point.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager manager = AspectManager.aspectOf();
        Object[] state = {fragment, view, joinPoint};
        manager.aroundClick(new MineFragmentHFirstTask(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // Builds the join point for this click and hands it to AdviceDispatcher's
            // around-advice through a closure.
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.aspectOf();
            Object[] state = {this, v, joinPoint};
            dispatcher.aroundClick(new MineFragmentHSecondTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the advice escape this method without being wrapped
            // or declared.
            throw rethrow(throwable);
        }
    }

    @Override
    public void initUiByCarMode(int carMode) {
        super.initUiByCarMode(carMode);
        // This can be called before setupPages has found the pager, so a missing pager skips the
        // recolouring.
        if (viewPager == null) return;
        if (CarModeModule.getInstance().isKidModeValue(carMode)) {
            viewPager.setBackgroundColor(ResourceUtil.getColorById(R.color.black_thirty));
        } else {
            viewPager.setBackgroundColor(ResourceUtil.getColorById(R.color.color_393C42));
        }
    }

    //------------------------- Event Handler

    /**
     * 导航至个人中心时要显示优惠券页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MineTabEvent tabEvent) {
        // Selects index 1. It redraws rows 0 and 1, then the row that was current before, which is
        // still held in currentIndex.
        if (ScreenUtil.isLandscape()) {
            mineItemAdapter.setSelectedIndex(1);
            mineItemAdapter.notifyItemRangeChanged(0, 2);
            mineItemAdapter.notifyItemChanged(currentIndex);
        }

        // currentIndex is updated only after the old row has been redrawn above.
        viewPager.setCurrentItem(1, false);
        currentIndex = 1;
    }

    /**
     * Sticky, so an OpenMineEvent posted before this fragment registers is still delivered. The
     * page is only stored here and applied on the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OpenMineEvent event) {
        if (event == null) {
            return;
        }
        pendingIndex = event.getPage();
        // The sticky event is removed so that it is acted on only once.
        EventBusHelper.removeSticky(event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A requested page outside 0 to tabs.size() - 1 is ignored. For example, with 7 tabs, page
        // 7 is never applied.
        if (pendingIndex >= 0 && pendingIndex < MineTabList.tabs.size()) {
            if (ScreenUtil.isLandscape()) {
                mineItemAdapter.setSelectedIndex(pendingIndex);
                // Redraws the previous row and the newly selected row before currentIndex moves to
                // the requested page.
                mineItemAdapter.notifyItemChanged(currentIndex);
                mineItemAdapter.notifyItemChanged(pendingIndex);
            }
            viewPager.setCurrentItem(pendingIndex, false);
            currentIndex = pendingIndex;
            pendingIndex = -1;
        }
    }

    /**
     * MineTabEvent is private, so only this class can create and receive it; this static method is
     * the only way other code triggers the jump to the second tab.
     */
    public static void postMineTabEvent() {
        EventBusHelper.post(new MineTabEvent());
    }

    // 点击本身没有额外操作，仅供切面织入
    static final void handleClick(MineFragmentH fragment, View view, JoinPoint joinPoint) {
    }

    /**
     * This screen has no presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        return "个人中心";
    }

    /**
     * The unchecked cast to T makes the compiler treat the throw as unchecked, so checked
     * exceptions pass through undeclared. The RuntimeException return type lets callers write
     * "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static class MineTabEvent {
    }

    //------------------------- Event Handler
}
