/*
 * A Material TabLayout that turns a list of ModuleItem into text tabs and marks the selected one
 * by changing its text color, alpha and background, with no drawn indicator. Callers chain the
 * setters, which only store values, then call build(). build() recreates the tabs, schedules
 * selection of the starting tab 200 ms later and, when a ViewPager2 is bound, links tabs and pager
 * both ways. Tab clicks flow through onTabSelected to the pager and the OnTabSelect callback, and
 * page changes flow back through a page callback that selects the matching tab. selectPosition and
 * vpSelectPosition are the shared state that stops each side from echoing the other.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换组件，支持切换模式
 */
@Deprecated
public class CarTabLayoutM extends TabLayout implements TabLayout.OnTabSelectedListener {

    private Context mContext;
    /**
     * Drawable put behind the selected tab's text. It is taken from CarModeModule when the view is
     * created and can be replaced with setSelectedBgId before tabs are selected.
     */
    private int mSelectedBgId = CarModeModule.getInstance().getIndicatorDrawable();
    /**
     * Index of the tab currently styled as selected, or -1 for none; onTabSelected skips a tab
     * whose index already equals it.
     */
    private int selectPosition = -1;
    /**
     * Last page index passed between tabs and pager. It is written before setCurrentItem, so the
     * resulting onPageSelected call sees the same index and returns instead of selecting the tab
     * again.
     */
    private int vpSelectPosition = -1;
    /**
     * Tab selected 200 ms after build(); defaults to the first tab.
     */
    private int originSelectPosition = 0;
    /**
     * Strip background used only in landscape; portrait clears it.
     */
    private int backgroundRes = R.drawable.round_indicator_bg;
    /**
     * Set by updateModeWhenReverse(); until then changeMode() leaves tab mode and gravity alone.
     */
    private boolean mCanUpdateWhenReverse = false;

    public CarTabLayoutM(Context context) {
        super(context);
        init(context);
    }

    public CarTabLayoutM(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarTabLayoutM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // With the stock indicator cleared, the text background set in onTabSelected is the only
        // mark of selection.
        setSelectedTabIndicator(null);
        setTabIndicatorFullWidth(true);
    }

    public CarTabLayoutM setSelectedBgId(int bgId) {
        this.mSelectedBgId = bgId;
        return this;
    }

    private CarTabRecyclerView.OnTabSelect mOnTabSelect;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        // A repeat selection of the tab already styled is ignored, so the pager and the callback
        // are not driven twice.
        if (tab.getPosition() == selectPosition) {
            return;
        }
        TextView textView = tab.getCustomView().findViewById(R.id.text);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setBackgroundResource(mSelectedBgId);
        textView.setAlpha(1);
        // The index is recorded first so the pager's onPageSelected recognises this change as its
        // own; false switches pages without animation.
        if (mViewPager2 != null) {
            vpSelectPosition = tab.getPosition();
            mViewPager2.setCurrentItem(tab.getPosition(), false);
        }
        selectPosition = tab.getPosition();
        // Only onIndexSelect is called here, and it runs after selectPosition holds the new index.
        if (mOnTabSelect != null) {
            mOnTabSelect.onIndexSelect(selectPosition);
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView textView = tab.getCustomView().findViewById(R.id.text);
        if (textView == null) {
            return;
        }
        // Reverts to the unselected look: white text at 60% opacity with no background.
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setAlpha(0.6f);
        textView.setBackgroundResource(0);
    }

    @Override
    public void onTabReselected(Tab tab) {
        // Forwards to onTabSelected only when the tab is not the styled one. Example: addTab
        // selects tab 0 before build() adds this listener, so a delayed select of origin 0 arrives
        // here as a reselect while selectPosition is -1, and it gets styled through this path.
        if (tab.getPosition() != selectPosition) {
            onTabSelected(tab);
        }
    }

    private List<ModuleItem> mDatas;

    public CarTabLayoutM setData(List<ModuleItem> datas) {
        this.mDatas = datas;
        return this;
    }

    private ViewPager2 mViewPager2;

    public CarTabLayoutM bindViewPager(ViewPager2 viewPager2) {
        this.mViewPager2 = viewPager2;
        return this;
    }

    public CarTabLayoutM setOriginSelectPosition(int originSelectPosition) {
        this.originSelectPosition = originSelectPosition;
        return this;
    }

    public CarTabLayoutM setOnIndexSelectCallBack(CarTabRecyclerView.OnTabSelect callBack) {
        this.mOnTabSelect = callBack;
        return this;
    }

    public CarTabLayoutM setBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public CarTabLayoutM updateModeWhenReverse() {
        this.mCanUpdateWhenReverse = true;
        return this;
    }

    //用于标记来源
    private String mTraceFrom = "";

    public CarTabLayoutM setTraceFrom(String traceFrom) {
        this.mTraceFrom = traceFrom;
        return this;
    }

    /**
     * Reads data, pager, origin index and trace prefix at call time, so the setters go first. Each
     * call removes and rebuilds all tabs.
     */
    public void build() {
        removeAllTabs();
        changeMode();
        Log.e("tabtrace", "CarTabLayoutM/build: " + this.hashCode() + "start build");
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                TabLayout.Tab tab = newTab();
                tab.setTag(i);
                tab.setCustomView(R.layout.tab_view_h);
                if (tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.text);
                    textView.setText(mDatas.get(i).getTitle());
                    Map<String, String> tabMap = new HashMap<>();
                    // Trace data names the tab by source prefix plus title, and an id of -1 is
                    // reported as "无".
                    tabMap.put("name", mTraceFrom + mDatas.get(i).getTitle());
                    tabMap.put("id", mDatas.get(i).getId() == -1 ? "无" : String.valueOf(mDatas.get(i).getId()));
                    AutoTraceHelper.bindTraceData(textView, "", tabMap);
                }
                addTab(tab);
            }
            // Selection waits 200 ms; an index outside the tab range gives a null tab, and then
            // nothing is selected.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Tab tab = getTabAt(originSelectPosition);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }, 200);
        }
        // With both markers reset, the next selection, including the delayed one, is never skipped
        // as a repeat.
        selectPosition = -1;
        vpSelectPosition = -1;
        if (mViewPager2 != null) {
            mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // A page change started by onTabSelected carries the index already stored in
                    // vpSelectPosition and stops here. A swipe goes on to restyle the old tab and
                    // select the new one.
                    if (position == vpSelectPosition) {
                        return;
                    }
                    vpSelectPosition = position;
                    onTabUnselected(getTabAt(selectPosition));
                    Tab tab = getTabAt(position);
                    if (tab != null) {
                        tab.select();
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                }
            });
        }
        setBackgroundResource(ScreenUtil.isLandscape() ? backgroundRes : 0);
        // The listener is attached after the tabs exist, so the automatic selection of the first
        // added tab does not reach onTabSelected.
        addOnTabSelectedListener(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeMode();
        // Selects the remembered tab again after 200 ms when its index is above zero. Because the
        // index equals selectPosition, onTabReselected makes no styling change.
        if (selectPosition > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Tab tab = getTabAt(selectPosition);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }, 200);
        }
        setBackgroundResource(ScreenUtil.isLandscape() ? backgroundRes : 0);
    }

    private void changeMode() {
        // Without updateModeWhenReverse(), the mode set in XML or in code is kept.
        if (!mCanUpdateWhenReverse) {
            return;
        }
        // Landscape spreads the tabs evenly and centres them; portrait lets the strip scroll.
        if (ScreenUtil.isLandscape()) {
            setTabMode(MODE_FIXED);
            setTabGravity(GRAVITY_CENTER);
        } else {
            setTabMode(MODE_SCROLLABLE);
        }
    }
}
