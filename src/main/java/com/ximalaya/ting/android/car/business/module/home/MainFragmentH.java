/*
 * Hosts the first-level home screen: a vertical ViewPager of tab pages next to a column of five
 * MainIndicator tabs, plus a play bar child fragment. initUi builds the views and selects
 * currentTab. initUiByCarMode rebuilds the pager adapter and restyles or hides tabs for kid or
 * normal mode. A tab click goes from onClick through a DispatchClickClosure sent to
 * AdviceDispatcher into dispatchClick, then through a TabClickClosure run by AspectManager into
 * handleTabClick and selectTab. A pager swipe reaches selectTab through the page listener. The
 * fragment also reacts to login changes, EventBus events and rotation.
 */
package com.ximalaya.ting.android.car.business.module.home;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.FragmentLifecycleTracker;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.AppPrefs;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.model.OpenMineEvent;
import com.ximalaya.ting.android.car.business.module.home.main.MainPagePlayBarFragment;
import com.ximalaya.ting.android.car.business.module.pop.control.DialogStaticConst;
import com.ximalaya.ting.android.car.business.module.a.TabFragmentFactory;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CheckBindEvent;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.VerticalViewPager;
import com.ximalaya.ting.android.car.view.tab.MainIndicator;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.windlink.WindLinkManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.ximalaya.aspect.AspectManager;

/**
 * 第一层的首页碎片
 */
public class MainFragmentH extends CommonCarFragment implements View.OnClickListener {

    // static join point of onClick, used by the click tracking aspect
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    /**
     * Vertical pager holding one FragmentWrapper page per tab name; setupViewPager replaces its
     * adapter each time it runs.
     */
    private VerticalViewPager viewPager;
    private View leftBgView;

    /**
     * Indexed the same way as tabIndicators through setupTab, so positions 0 to 4 must match the
     * five tab view ids wired in initViews.
     */
    private final String[] tabTitles = new String[]{"推荐", "精品", "分类", "直播", "广播"};
    private MainIndicator[] tabIndicators = new MainIndicator[5];
    private LoginService userManager = ModuleRegistry.get(LoginService.class);

    /**
     * Index into tabIndicators of the selected tab; selectTab keeps it within 0 to 4 and reads the
     * old value to deselect it before overwriting it.
     */
    private int currentTab = 0;
    /**
     * Login and logout both call DialogStaticConst.markActivityShown, while user-change and
     * refresh do nothing; the listener is added in initUi and removed in onDestroy.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogout(LoginInfoModel logoutUser) {
            DialogStaticConst.markActivityShown();
        }

        @Override
        public void onLogin(LoginInfoModel modelInfo) {
            DialogStaticConst.markActivityShown();
        }

        @Override
        public void onUserChange(LoginInfoModel oldUser, LoginInfoModel curUser) {

        }

        @Override
        public void refreshLoginInfo(LoginInfoModel curUser) {

        }
    };
    /**
     * Raised by the sticky OpenMineEvent and cleared only after the delayed showMine runs, so
     * every resume while it is true posts another open.
     */
    private boolean shouldOpenMine = false;

    static {
        initStaticJoinPoints();
    }

    /**
     * Builds the static join point for onClick once, at class load; onClick pairs it with each
     * click's fragment and view.
     */
    private static void initStaticJoinPoints() {
        Factory factory = new Factory("MainFragmentH.java", MainFragmentH.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.MainFragmentH",
                        "android.view.View", "v", "", "void"), 356);
    }


    public MainFragmentH() {
    }

    public static MainFragmentH newInstance() {
        Bundle args = new Bundle();
        MainFragmentH fragment = new MainFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the tracker with the fragment manager this fragment belongs to; onDetach
        // unregisters the same manager, so the two calls must stay paired.
        FragmentLifecycleTracker.getInstance().register(getFragmentManager());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentLifecycleTracker.getInstance().unregister(getFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDebugWindLink();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        userManager.addLoginListener(loginListener);
        initViews();
        selectCurrentTab();
    }

    private void initDebugWindLink() {
        if (AppConfig.DEBUG) {
            // Only in debug builds, and only once the main queue is idle, does WindLink connect,
            // instead of during creation.
            MainThread.addIdleHandler2(this::connectWindLink);
        }
    }

    private boolean connectWindLink() {
        WindLinkManager.getInstance().connect(getContext());
        // Returning false follows the IdleHandler contract of running once and then being dropped.
        return false;
    }


    @Override
    public void onResume() {
        if (shouldOpenMine) {
            // Opens the mine screen half a second (500 ms) after resume rather than straight away.
            MainThread.postDelayed(this::handleDelayedOpenMine, 500);
        }
        resumePlaybackIfNeeded();
        super.onResume();
    }

    private void handleDelayedOpenMine() {
        FragmentUtils.showMine();
        // Clearing the flag after showing keeps later resumes from opening the screen again.
        shouldOpenMine = false;
    }

    /**
     * 判断一下加载的时候是否需要播放
     */
    private void resumePlaybackIfNeeded() {
        // Playback is left alone when the intent extras hold is_handleing_biyadi_operation set to
        // true; containsKey means the default of true is never used. Otherwise, if either
        // start-play config is on and the player is idle, playback starts and the player module is
        // told to resume on connect.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().containsKey("is_handleing_biyadi_operation")
                && getActivity().getIntent().getExtras().getBoolean("is_handleing_biyadi_operation", true)) {
            ;
        } else {
            if (AppConfig.RESUME_PLAY_ON_START || AppConfig.FORCE_PLAY_ON_START) {
                if (!XmPlayerManager.getInstance(AppContext.getContext()).isPlaying()) {
                    XmPlayerManager.getInstance(AppContext.getContext()).play();
                    PlayerModule.getInstance().setResumeOnConnect(true);
                }
            }
        }
    }

    /**
     * Because the subscription is sticky, an event posted before this subscriber registers is
     * still delivered; the handler only raises the flag that onResume acts on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OpenMineEvent event) {
        shouldOpenMine = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckBindEvent event) {
        // The default of false means WindLink connects when the preference was never written; only
        // a stored true skips the connect.
        boolean isPeteoAutoLogin = AppPrefs.getBooleanDefault("AUTO_LOGIN_BY_PETEO", false);
        if (!isPeteoAutoLogin) {
            WindLinkManager.getInstance().connect(getContext());
        }
    }

    private void initViews() {
        // commitAllowingStateLoss lets the play bar be attached even after state is saved, at the
        // cost of this transaction not being restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_play_bar, MainPagePlayBarFragment.newInstance())
                .commitAllowingStateLoss();

        leftBgView = findViewById(R.id.v_left_bg_h);
        viewPager = (VerticalViewPager) findViewById(R.id.vp_main);
        // Swiping between pages is enabled only in landscape; setupViewPager applies this again
        // after rebuilding the adapter.
        viewPager.setCanScroll(ScreenUtil.isLandscape());

        // Each call passes the same icon id twice, so the swapped order inside
        // setIconText(curResId, resId) has no effect here.
        setupTab(0, R.id.tab_recommend, R.string.car_icon_menu_recommend_selected, R.string.car_icon_menu_recommend_selected);
        setupTab(1, R.id.tab_boutique, R.string.car_icon_menu_vip, R.string.car_icon_menu_vip);
        setupTab(2, R.id.tab_category, R.string.car_icon_menu_category_selected, R.string.car_icon_menu_category_selected);
        setupTab(3, R.id.tab_live, R.string.car_icon_menu_live_selected, R.string.car_icon_menu_live_selected);
        setupTab(4, R.id.tab_radio, R.string.car_icon_menu_radio_selected, R.string.car_icon_menu_radio_selected);
    }

    private void selectCurrentTab() {
        selectTab(currentTab);
    }

    /**
     * Fills tabIndicators[position] from the layout, so it must run before selectTab or
     * initUiByCarMode touch the array; every indicator reports clicks to onClick.
     */
    private void setupTab(int position, int viewId, int resId, int curResId) {
        tabIndicators[position] = (MainIndicator) findViewById(viewId);
        tabIndicators[position].setIconText(curResId, resId);
        tabIndicators[position].setTitle(tabTitles[position]);
        tabIndicators[position].setOnClickListener(this);
    }

    @Override
    public void initUiByCarMode(int carMode) {
        // The pager is rebuilt first because getTabNames reads the current car mode and yields two
        // pages in kid mode and five otherwise.
        setupViewPager();
        if (CarModeModule.getInstance().isKidModeValue(carMode)) {
            leftBgView.setBackground(ResourceUtil.getDrawableById(R.drawable.bg_nav_kid_mode));
            // Kid mode hides indicators 1, 3 and 4, leaving 0 and 2 visible, but the loop below
            // still restyles all five, so switching back finds consistent styles.
            tabIndicators[1].setVisibility(View.GONE);
            tabIndicators[3].setVisibility(View.GONE);
            tabIndicators[4].setVisibility(View.GONE);
            for (MainIndicator indicator : tabIndicators) {
                indicator.setBackground(R.drawable.bg_main_tab_slide_horizontal_selector_kid);
                indicator.setIconColor(ResourceUtil.getColorStateListById(R.color.color_list_nav_item_kid_mode));
                indicator.setTitleColor(ResourceUtil.getColorStateListById(R.color.color_list_nav_item_kid_mode));
            }
            // Kid mode always returns to the first tab, while normal mode restores the tab stored
            // in currentTab.
            selectTab(0);
        } else if (CarModeModule.getInstance().isNormalModeValue(carMode)) {
            leftBgView.setBackground(ResourceUtil.getDrawableById(R.drawable.main_page_nav_bg));
            tabIndicators[1].setVisibility(View.VISIBLE);
            tabIndicators[3].setVisibility(View.VISIBLE);
            tabIndicators[4].setVisibility(View.VISIBLE);
            for (MainIndicator indicator : tabIndicators) {
                indicator.setBackground(R.drawable.bg_main_tab_slide_horizontal_selector);
                indicator.setIconColor(ResourceUtil.getColorStateListById(R.color.color_list_nav_item_normal_mode));
                indicator.setTitleColor(ResourceUtil.getColorStateListById(R.color.color_list_nav_item_normal_mode));
            }
            selectTab(currentTab);
        }
    }

    public void selectTab(int position) {
        // Indices outside 0 to 4, such as -1 or 5, return at once and leave the selection
        // unchanged.
        if (position < 0 || position > tabIndicators.length - 1) {
            return;
        }
        // The old indicator is deselected before currentTab is overwritten. For example, going
        // from 0 to 3 deselects indicator 0, moves the pager to 3, stores 3 and then selects
        // indicator 3.
        tabIndicators[currentTab].setSelected(false);
        setCurrentPage(position, currentTab);
        currentTab = position;
        tabIndicators[currentTab].setSelected(true);

    }

    private void setupViewPager() {
        final List<String> tabNames = getTabNames();
        viewPager.setVisibility(View.VISIBLE);
        if (viewPager != null) {
            // Dropping the old adapter first lets its destroyItem remove the old wrappers and
            // their page listeners before new pages are created.
            viewPager.setAdapter(null);
        }
        viewPager.setAdapter(new PagerAdapter() {


            @Override
            public int getCount() {
                return tabNames.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page wraps the tab fragment that TabFragmentFactory gives for that name and
                // also listens for page changes; destroyItem removes that listener, so wrappers do
                // not pile up on the pager.
                FragmentWrapper view = new FragmentWrapper(getCActivity(),
                        getChildFragmentManager(),
                        TabFragmentFactory.getFactory(tabNames.get(position)),
                        position);
                viewPager.addOnPageChangeListener(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                FragmentWrapper wrapper = (FragmentWrapper) object;
                viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) object);
                wrapper.hideOrRemoveFragment();
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the wrapper view itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabNames.get(position);
            }
        });


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Marks whether the next page selection came from a drag; it is reset after every
            // selection so programmatic moves can be told apart.
            private boolean userScrolling = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A drag-driven selection syncs the tabs and is tracked as a scroll. A selection
                // caused by selectTab has already updated the tabs and is tracked as a click.
                if (userScrolling) {
                    // In kid mode, pager page 1 (分类) belongs to indicator 2, the second visible
                    // tab, because indicators 1, 3 and 4 are hidden.
                    if (CarModeModule.getInstance().isKidMode() && position == 1) {
                        position = 2;
                    }
                    selectTab(position);
                    TrackingHelper.createScrollEvent()
                            .setPage("mainPage")
                            .setItem(TrackingHelper.getNavItemName(position))
                            .send();
                } else {
                    TrackingHelper.createClickEvent()
                            .setPage("mainPage")
                            .setItem(TrackingHelper.getNavItemName(position))
                            .send();
                }
                userScrolling = false;
            }
        });
        viewPager.setCurrentItem(0);
        viewPager.setCanScroll(ScreenUtil.isLandscape());
        viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        // An offscreen limit equal to the page count keeps every tab page alive instead of
        // destroying distant ones.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
    }


    @Override
    public int getContainerLayoutId() {
        if (ScreenUtil.isLandscape()) {
            return R.layout.fra_main_horizontal_h;
        } else {
            return R.layout.fra_main_horizontal_v;
        }
    }

    @Override
    public String returnLogicPageTitle() {
        return "首页";
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Defers the rebuild to the next idle moment of the main queue and reruns initUi as if
        // there were no saved state; returning false makes the handler run once.
        MainThread.addIdleHandler2(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initUi(null);
                return false;
            }
        });
    }

    static final void handleTabClick(MainFragmentH fragment, View view, JoinPoint joinPoint) {
        // Only the five tab ids are handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.tab_boutique:
            case R.id.tab_category:
            case R.id.tab_live:
            case R.id.tab_radio:
            case R.id.tab_recommend:
                fragment.selectTabById(view.getId());
                break;
        }
    }

    static final void dispatchClick(MainFragmentH fragment, View view, JoinPoint joinPoint) {
        // Reports the click to PluginAgent first, then runs the tab handling through AspectManager
        // with the same three values packed for TabClickClosure.
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager aspectManager = AspectManager.getInstance();
        Object[] args = {fragment, view, joinPoint};
        aspectManager.execute(new TabClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onClick(View v) {
        try {
            // Each click builds a join point from the static part, this fragment and the view,
            // then hands all three to the dispatcher in a DispatchClickClosure whose run ends in
            // dispatchClick.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            AdviceDispatcher dispatcher = AdviceDispatcher.getInstance();
            Object[] args = {this, v, joinPoint};
            dispatcher.dispatch(new DispatchClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    private void selectTabById(int viewId) {
        // Linear search over the indicator ids: the first match is selected, and an unknown id
        // changes nothing.
        for (int i = 0; i < tabIndicators.length; i++) {
            if (tabIndicators[i].getId() == viewId) {
                selectTab(i);
                break;
            }
        }
    }

    public void setCurrentPage(int position, int currentTab) {
        // Smooth scrolling is used only in landscape; in portrait the pager jumps to the page.
        viewPager.setCurrentItem(position, ScreenUtil.isLandscape());
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener that initUi added.
        userManager.removeLoginListener(loginListener);
        super.onDestroy();
    }

    public List<String> getTabNames() {
        // Kid mode yields two page names and normal mode five; this count drives the adapter's
        // getCount and the offscreen limit.
        if (CarModeModule.getInstance().isKidMode()) {
            List<String> names = new ArrayList<String>() {{
                add("推荐儿童");
                add("分类");
            }};
            return names;
        } else {
            List<String> names = new ArrayList<String>() {{
                add("推荐");
                add("精品");
                add("分类");
                add("直播");
                add("广播");
            }};
            return names;
        }
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchecked; the
        // RuntimeException return type only lets callers write throw, and the method never returns
        // normally.
        throw (T) thrown;
    }

}
