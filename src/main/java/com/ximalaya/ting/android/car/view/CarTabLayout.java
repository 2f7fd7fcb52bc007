/*
 * Builds a tab strip from a list of titles and shows the selected tab by restyling its text view
 * instead of using an indicator. Callers set data, an optional ViewPager, a start position and a
 * callback, then call build(). Tab selection moves the pager and notifies the callback; page
 * changes select the matching tab. selectPosition and vpSelectPosition remember the last handled
 * index on each side, so the tab and pager updates do not bounce back and forth. Landscape uses
 * fixed centred tabs with a background; portrait uses scrollable tabs with none.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.manager.CarModeModule;

import java.util.List;

/**
 * 车联网标签布局
 */
@Deprecated
public class CarTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    private Context mContext;

    /**
     * Read from CarModeModule when the view is constructed; setSelectedBgId can replace it before
     * build().
     */
    private int mSelectedBgId = CarModeModule.getInstance().getIndicatorDrawable();

    private List<String> mDatas;

    private OnTabSelect mOnTabSelect;

    private ViewPager mViewPager;

    //之前点击的position，点哪哪点哪click
    private int selectPosition = -1;

    //之前点击的position，滑哪哪点哪scroll
    private int vpSelectPosition = -1;

    //原始点击哪个
    private int originSelectPosition = 0;

    /**
     * Strip background used only in landscape, applied in build() and on configuration change.
     */
    private int backgroundRes = R.drawable.round_indicator_bg;

    public CarTabLayout(Context context) {
        super(context);
        init(context);
    }

    public CarTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The built-in indicator is removed because selection is shown by the tab text's own
     * background, colour and alpha.
     */
    private void init(Context context) {
        mContext = context;
        //去除底部选中指示器
        setSelectedTabIndicator(null);
        setTabIndicatorFullWidth(true);
        setTabGravity(GRAVITY_FILL);
    }

    public CarTabLayout setSelectedBgId(int selectedBgId) {
        mSelectedBgId = selectedBgId;
        return this;
    }

    @Override
    public void onTabSelected(final Tab tab) {
        //已经选过的再选不用刷新,会形成位置错乱
        if(tab == null || tab.getCustomView() == null || tab.getPosition() == selectPosition)return;
        // Assumes the custom view has a TextView with id text, as the R.layout.tab_view_h views
        // created in build() do.
        TextView textView = tab.getCustomView().findViewById(R.id.text);
        textView.setTextColor(ResourceUtil.getColorById(R.color.black));
        textView.setBackgroundResource(mSelectedBgId);
        textView.setAlpha(1.0f);
        // vpSelectPosition is set before moving the pager, so the page listener's onPageSelected
        // sees the same index and returns without selecting the tab again.
        if (mViewPager != null) {
            vpSelectPosition = tab.getPosition();
            mViewPager.setCurrentItem(tab.getPosition(), false);
        }

        // Recorded after the styling and pager move, so the guard above blocks repeat calls for
        // this tab until it changes.
        selectPosition = tab.getPosition();

        if (mOnTabSelect != null)
            mOnTabSelect.onIndexSelect(selectPosition);

    }

    @Override
    public void onTabUnselected(Tab tab) {
        // Resets the tab to the unselected look: white text at 60% alpha and no background.
        if(tab == null || tab.getCustomView() == null)return;
        TextView textView = tab.getCustomView().findViewById(R.id.text);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setAlpha(0.6f);
        textView.setBackgroundResource(0);
    }

    @Override
    public void onTabReselected(Tab tab) {
        // Reselecting the current tab restyles it only when it is not the one already recorded,
        // such as after build() resets selectPosition to -1.
        if(tab.getPosition() != selectPosition)onTabSelected(tab);
    }

    public CarTabLayout setData(List<String> datas) {
        mDatas = datas;
        return this;
    }

    public CarTabLayout bindViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public CarTabLayout setOriginSelectPosition(int originSelectPosition) {
        this.originSelectPosition = originSelectPosition;
        return this;
    }

    public CarTabLayout setOnIndexSelectCallBack(OnTabSelect onTabSelect) {
        mOnTabSelect = onTabSelect;
        return this;
    }

    public CarTabLayout setBackground(int redId){
        backgroundRes = redId;
        return this;
    }

    /**
     * Must be called after the setters; it removes old tabs, creates one custom-view tab per
     * title, then wires the pager and selection listener.
     */
    public void build() {
        removeAllTabs();
        boolean isLandscape = ScreenUtil.isLandscape();
        if (isLandscape) {
            setTabMode(TabLayout.MODE_FIXED);
            setTabGravity(GRAVITY_CENTER);
        } else {
            setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                Tab newTab = newTab();
                // The tag holds the tab's index in mDatas.
                newTab.setTag(i);
                newTab.setCustomView(R.layout.tab_view_h);
                if (newTab.getCustomView() != null) {
                    ((TextView) newTab.getCustomView().findViewById(R.id.text)).setText(mDatas.get(i));
                    ((TextView) newTab.getCustomView().findViewById(R.id.text)).setText(mDatas.get(i));
                }
                addTab(newTab);
            }
            // Styles the start tab right away; the listener is not registered yet, so TabLayout's
            // own callbacks do not run for this step.
            onTabSelected(getTabAt(originSelectPosition));
        }



        // After 200 ms the start tab is selected through TabLayout. If it is already selected,
        // onTabReselected sends it to onTabSelected, because selectPosition is -1 by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Tab tab = getTabAt(originSelectPosition);
                if(tab != null){
                    tab.select();
                }

            }
        }, 200);

        //重置
        selectPosition = -1;
        // Both indices are reset after the direct call above, so the delayed select is not blocked
        // by the repeat-position guard.
        vpSelectPosition = -1;

        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Ignores the page change caused by onTabSelected moving the pager, which
                    // already set vpSelectPosition to this index.
                    if(position == vpSelectPosition)return;

                    vpSelectPosition = position;

                    // The previous tab is unstyled here explicitly before the new tab is selected.
                    onTabUnselected(getTabAt(selectPosition));

                    Tab tab = getTabAt(position);
                    if(tab != null)tab.select();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // Background is shown only in landscape; 0 clears it in portrait.
        setBackgroundResource(ScreenUtil.isLandscape() ? backgroundRes : 0);

        // Registered last, so adding tabs in this method does not trigger the styling callbacks.
        addOnTabSelectedListener(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Tab mode and background are switched again for the new orientation, as in build().
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = ScreenUtil.isLandscape();
        if (isLandscape) {
            setTabMode(TabLayout.MODE_FIXED);
            setTabGravity(GRAVITY_CENTER);
        } else {
            setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // When selectPosition is above 0, that tab is selected again 200 ms later, after the mode
        // change.
        if(selectPosition > 0){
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

    /**
     * Receives the index of each tab newly handled by onTabSelected.
     */
    public interface OnTabSelect {
        void onIndexSelect(int index);
    }
}
