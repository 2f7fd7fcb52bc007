/*
 * Shows a radio station's schedule in a dialog with two swipeable list pages and starts playback
 * when a row is tapped. initUi switches the player to list mode and builds both pages. The
 * presenter then fills each page through showTodaySchedules or showYesterdaySchedules, which
 * toggle between the list and an empty hint. Page inflation and row clicks run through AspectJ
 * around-advice: each call is packed into a join point plus a closure, and when the advice
 * proceeds, control reaches inflateLayout or handleItemClick. handleItemClick asks the presenter
 * to play from the tapped position; on the today page this is skipped when checkTimeRange returns
 * 1.
 */
package com.ximalaya.ting.android.car.business.module.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AspectInvoker;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.tracking.TabSwitchTracker;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.base.DefaultDialogTempleteFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.play.adapter.ScheduleListAdapterNew;
import com.ximalaya.ting.android.car.business.module.play.contract.SchedulePlayContract;
import com.ximalaya.ting.android.car.business.module.play.presenter.RadioSchedulePresenter;
import com.ximalaya.ting.android.car.carbusiness.event.EventBuilder;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.view.CarTabLayout;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import com.ximalaya.aspect.AspectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog that shows a radio station's schedule in two pages, yesterday first and today second; the
 * presenter delivers today's entries through showTodaySchedules and yesterday's through
 * showYesterdaySchedules.
 */
public class ScheduleListFragmentH extends DefaultDialogTempleteFragment implements
        SchedulePlayContract.SchedulePlayView {

    /**
     * Index order matches page order, with yesterday at 0 and today at 1, so
     * setOriginSelectPosition(1) in initUiByCarMode opens on today.
     */
    private static final String[] dayLabels = new String[]{"昨天", "今天"};
    /**
     * Fixed-size list backed by dayLabels; adding to it throws UnsupportedOperationException.
     */
    private List<String> tabTitles = Arrays.asList(dayLabels);
    private ViewPager viewPager;
    private CarTabLayout tabLayout;

    @Override
    protected BasePresenter createPresenter() {
        // Overriding loadConstraintSets changes which presenter this dialog gets.
        return loadConstraintSets();
    }

    /**
     * Stores radioId in the arguments under bundle_key_radio_id, so any reader must use that exact
     * key.
     */
    public static ScheduleListFragmentH newInstance(long radioId) {
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_key_radio_id", radioId);
        ScheduleListFragmentH dialog = new ScheduleListFragmentH();
        dialog.setArguments(bundle);
        return dialog;
    }

    protected SchedulePlayContract.SchedulePlayPresenter loadConstraintSets() {
        return new RadioSchedulePresenter();
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.fra_schedule_list_horizontal;
    }


    @Override
    public void handleArgs(Bundle arguments) {
    }

    @Override
    public String returnLogicPageTitle() {
        return "广播播放列表页";
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // Whenever initUi runs, the shared player is put into list play mode before any schedule
        // is played from this dialog.
        XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
        // 模式：2 为今天，1 为昨天
        todayItem = new ViewPagerItem(2);
        yesterdayItem = new ViewPagerItem(1);
        List<ViewPagerItem> viewPagerItems = new ArrayList<>();
        // Insertion order sets the page indices, yesterday at 0 and today at 1, which must match
        // dayLabels for the tabs to label the right pages.
        viewPagerItems.add(yesterdayItem);
        viewPagerItems.add(todayItem);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(viewPagerItems));
        // With only two pages, this limit keeps both attached, so destroyItem and instantiateItem
        // seldom detach and re-add the cached root views.
        viewPager.setOffscreenPageLimit(2);
        // Each page switch is reported with an event built by initListeners.
        TabSwitchTracker.bindViewPagerTabTracking(viewPager, ScheduleListFragmentH::initListeners);
        tabLayout = (CarTabLayout) findViewById(R.id.indicator);
    }

    /**
     * Builds a fresh mode event for each switch, tagged with the page name playRadioListPage.
     */
    private static EventBuilder initListeners() {
        return TrackingHelper.createModeEvent().page("playRadioListPage");
    }

    @Override
    public void initUiByCarMode(int carModeType) {
        // Uses tabLayout and viewPager assigned in initUi, so this must run after initUi or it
        // throws NullPointerException.
        tabLayout
                .setData(tabTitles)
                .setSelectedBgId(CarModeModule.getInstance().getIndicatorDrawable())
                .bindViewPager(viewPager)
                .setOriginSelectPosition(1)
                .build();
    }

    @Override
    public void onDialogClose() {
        // Dismisses first and then records the close as a click event.
        dismiss();
        TrackingHelper.createClickEvent()
                .page("playRadioListPage")
                .item("dialogDismiss")
                .build();
    }

    /**
     * Both stay null until initUi runs, and the show and refresh methods dereference them without
     * checks.
     */
    private ViewPagerItem todayItem;
    private ViewPagerItem yesterdayItem;

    /**
     * A non-empty list replaces the page's rows. An empty list shows the hint when no rows exist
     * yet, otherwise it keeps the old rows and calls loadMoreEnd. For example, 5 entries followed
     * by an empty list still shows those 5 rows.
     */
    @Override
    public void showTodaySchedules(List<IOTSchedule> schedules) {
        showNormalContent();
        if (EmptyUtil.isNotEmpty(schedules)) {
            todayItem.showContent();
            todayItem.adapter.setNewData(schedules);
        } else if (todayItem.adapter.getData().size() == 0) {
            todayItem.showEmpty();
        } else {
            todayItem.showContent();
            todayItem.adapter.loadMoreEnd();
        }
    }

    /**
     * Same rules as showTodaySchedules, but for the yesterday page.
     */
    @Override
    public void showYesterdaySchedules(List<IOTSchedule> schedules) {
        showNormalContent();
        if (EmptyUtil.isNotEmpty(schedules)) {
            yesterdayItem.showContent();
            yesterdayItem.adapter.setNewData(schedules);
        } else if (yesterdayItem.adapter.getData().size() == 0) {
            yesterdayItem.showEmpty();
        } else {
            yesterdayItem.showContent();
            yesterdayItem.adapter.loadMoreEnd();
        }
    }

    @Override
    public void refreshRows() {
        // Rebinds both lists from the data they already hold; no new data is fetched.
        yesterdayItem.adapter.notifyDataSetChanged();
        todayItem.adapter.notifyDataSetChanged();
    }

    /**
     * Serves prebuilt pages: each page object is the ViewPagerItem's root view itself, which is
     * why isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<ViewPagerItem> pages;

        private ViewPagerAdapter(List<ViewPagerItem> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The ViewPagerItem keeps its reference to the view, so a later instantiateItem
            // re-adds the same instance.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPagerItem item = pages.get(position);
            // The root view was inflated with a null parent, so it has no parent here; adding a
            // view that is still attached elsewhere would throw IllegalStateException.
            container.addView(item.getRootView());
            return item.getRootView();
        }
    }

    /**
     * One schedule page, owning its inflated root, list, empty hint and adapter; mode is fixed at
     * construction and decides which day a tap plays.
     */
    class ViewPagerItem {
        /**
         * Static description of the inflate call site, filled once by the static initializer and
         * shared by every item; makeJP reads it for each construction.
         */
        private static JoinPoint.StaticPart inflateStaticPart = null;
        private int mode;
        ScheduleListAdapterNew adapter;
        private View rootView, emptyView;
        private RecyclerView recyclerView;

        static {
            initStaticParts();
        }

        /**
         * Records a method-call signature for LayoutInflater.inflate taking an int and a ViewGroup
         * and returning a View, so the advice sees that call's shape.
         */
        private static void initStaticParts() {
            Factory factory = new Factory("ScheduleListFragmentH.java", ViewPagerItem.class);
            inflateStaticPart = factory.makeSJP("method-call",
                    factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup",
                            "resource:root", "", "android.view.View"), 202);
        }

        private ViewPagerItem(int mode) {
            try {
                this.mode = mode;

                // 布局加载经由切面执行
                LayoutInflater inflater = getLayoutInflater();
                // Join point with the inflater as target and the layout id plus a null root as
                // arguments.
                JoinPoint joinPoint = Factory.makeJP(inflateStaticPart, this, inflater,
                        Conversions.intObject(R.layout.layout_shedule_list), null);
                AspectInvoker aspect = AspectInvoker.aspectOf();
                // Slot order this, inflater, boxed layout id, root, join point must match the
                // indices that ViewPagerItemInflateAspect.run reads.
                Object[] closureState = {this, inflater, Conversions.intObject(R.layout.layout_shedule_list), null,
                        joinPoint};
                // The advice receives the closure; whatever it returns, normally inflateLayout's
                // result after proceeding, is cast to View.
                rootView = (View) aspect.aroundInflate(
                        new ViewPagerItemInflateAspect(closureState).linkClosureAndJoinPoint(4112));
                // These lookups need the ids to exist in layout_shedule_list; a missing id gives
                // null and a NullPointerException on the next use.
                recyclerView = rootView.findViewById(R.id.schedule_list);
                TextView emptyHint = rootView.findViewById(R.id.tv_title_no_content);
                emptyHint.setText("抱歉，该电台暂无节目单");
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                emptyView = rootView.findViewById(R.id.layout_no_content);
                // The adapter receives the same mode as the page, so its rows are built for the
                // matching day.
                adapter = new ScheduleListAdapterNew(mode);
                adapter.setEnableLoadMore(false);
                // The listener keeps this page and the outer fragment so the click handler can
                // read this page's adapter and the fragment's presenter.
                adapter.setOnItemClickListener(new ItemClickListener(this, ScheduleListFragmentH.this));
                recyclerView.setAdapter(adapter);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Body reached when the inflate advice proceeds; item and joinPoint go unused, and a null
         * root leaves the returned view detached.
         */
        static final View inflateLayout(ViewPagerItem item, LayoutInflater inflater, int layoutId, ViewGroup root,
                JoinPoint joinPoint) {
            return inflater.inflate(layoutId, root);
        }

        void showEmpty() {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        void showContent() {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        View getRootView() {
            return rootView;
        }

        int getMode() {
            return mode;
        }

        // 原样抛出受检异常
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable propagates as is; the
            // RuntimeException return type only allows callers to write throw rethrow(...).
            throw (T) thrown;
        }
    }

    /**
     * Row tap handler for one page: onItemClick routes the tap through the click advice, and
     * handleItemClick does the work once the advice proceeds.
     */
    class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {

        /**
         * Static description of onItemClick's execution, built once and reused for each tap's join
         * point.
         */
        private static JoinPoint.StaticPart clickStaticPart = null;
        final ViewPagerItem viewPagerItem;
        final ScheduleListFragmentH fragment;

        static {
            initStaticParts();
        }

        private static void initStaticParts() {
            Factory factory = new Factory("ScheduleListFragmentH.java", ItemClickListener.class);
            // Records a method-execution signature for onItemClick taking an adapter, a view and
            // an int and returning void, under the declaring-type string given here.
            clickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onItemClick",
                            "com.ximalaya.ting.android.car.business.module.play.ScheduleListFragmentH$ViewPagerItem$1",
                            "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int",
                            "baseQuickAdapter:view:i", "", "void"), 213);
        }

        ItemClickListener(ViewPagerItem viewPagerItem, ScheduleListFragmentH fragment) {
            this.viewPagerItem = viewPagerItem;
            this.fragment = fragment;
        }

        /**
         * Reads the tapped entry from this page's adapter at index i; an index outside its data
         * throws IndexOutOfBoundsException. The presenter then receives the clicked adapter's full
         * data plus i, so playback starts at the tapped row. For example, tapping row 3 on the
         * yesterday page calls playYesterdaySchedule with the list and 3.
         */
        static final void handleItemClick(ItemClickListener listener, BaseQuickAdapter baseQuickAdapter, View view,
                int i, JoinPoint joinPoint) {
            IOTSchedule schedule = (IOTSchedule) listener.viewPagerItem.adapter.getData().get(i);
            // This log is written for every tap, before any mode check.
            XmTraceLogUtil.logWithPair(20093, "dialogClick", "radioId", String.valueOf(schedule.getRadioId()));
            if (listener.viewPagerItem.getMode() == 2) {
                // On the today page the tap does nothing beyond the log when isTimeRangeMatch
                // returns true.
                if (!listener.isTimeRangeMatch(schedule.getStartTime(), schedule.getEndTime())) {
                    ((SchedulePlayContract.SchedulePlayPresenter) listener.fragment.getPresenter())
                            .playTodaySchedule(baseQuickAdapter.getData(), i);
                    TrackingHelper.createClickEvent()
                            .page("playRadioListPage")
                            .subPage("playRadioListTodayPage")
                            .item("listItem")
                            .addParam("scheduleId", schedule.getId())
                            .addParam("position", i)
                            .build();
                }
            }

            // A separate if, not an else; because each page's mode is fixed, at most one of the
            // two branches runs per tap.
            if (listener.viewPagerItem.getMode() == 1) {
                ((SchedulePlayContract.SchedulePlayPresenter) listener.fragment.getPresenter())
                        .playYesterdaySchedule(baseQuickAdapter.getData(), i);
                TrackingHelper.createClickEvent()
                        .page("playRadioListPage")
                        .subPage("playRadioListYesterdayPage")
                        .item("listItem")
                        .addParam("scheduleId", schedule.getId())
                        .addParam("position", i)
                        .build();
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // 点击处理经由切面执行
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this,
                    new Object[]{baseQuickAdapter, view, Conversions.intObject(i)});
            AspectManager aspect = AspectManager.aspectOf();
            // Slot order this, adapter, view, boxed position, join point must match the indices
            // that ItemClickAspect.run reads.
            Object[] closureState = {this, baseQuickAdapter, view, Conversions.intObject(i), joinPoint};
            // The handler runs only if the advice proceeds with this closure; the advice's return
            // value is discarded.
            aspect.aroundItemClick(new ItemClickAspect(closureState).linkClosureAndJoinPoint(69648));
        }

        /**
         * 时间段与当前时间的比较结果是否为 1，解析失败时按 0 处理
         */
        private boolean isTimeRangeMatch(String start, String end) {
            int matchVal;
            try {
                // The two times are joined with a dash, so start 08:00 and end 09:00 are passed as
                // 08:00-09:00.
                matchVal = com.ximalaya.ting.android.opensdk.util.BaseUtil.checkTimeRange(start + "-" + end);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                matchVal = 0;
            }
            return matchVal == 1;
        }
    }
}
