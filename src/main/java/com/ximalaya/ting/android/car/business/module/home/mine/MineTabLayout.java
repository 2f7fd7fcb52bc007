/*
 * TabLayout subclass that styles the selected tab by hand: the default indicator is removed, and
 * onTabSelected and onTabUnselected recolour each tab custom view's R.id.text label. The component
 * registers itself as its own selection listener. lastSelectedPosition stops repeated work when
 * the same tab is selected again. When present, the ViewPager follows the selection and
 * OnTabIndexListener is told the new index.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;

public class MineTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    //viewPager
    private ViewPager viewPager;
    private OnTabIndexListener listener;

    /**
     * Background of the selected label, taken from the current car mode when the view is
     * constructed.
     */
    private int selectedBackground = CarModeModule.getInstance().getIndicatorDrawable();
    /**
     * Starts at -1, so the first selection of any tab always passes the guard in onTabSelected.
     */
    private int lastSelectedPosition = -1;
    private int initialPosition = -1;
    private int tabMode = TabLayout.MODE_SCROLLABLE;

    public MineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTabs(context);
    }

    public MineTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTabs(context);
    }

    private void setupTabs(Context context) {
        // The built-in indicator is cleared because the selected label's own background serves as
        // the indicator.
        setSelectedTabIndicator(null);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.size_28px)));
        setTabIndicatorFullWidth(false);
        setTabGravity(TabLayout.GRAVITY_FILL);
        setTabMode(tabMode);
        addOnTabSelectedListener(this);
    }

    /**
     * 切换选中item的背景
     */
    @Override
    public void onTabSelected(Tab tab) {
        // Tabs without a custom view are skipped. So is the tab already recorded as selected,
        // which avoids restyling it and moving the pager again.
        if (tab == null || tab.getCustomView() == null || tab.getPosition() == lastSelectedPosition) {
            return;
        }
        TextView mCurTextView = tab.getCustomView().findViewById(R.id.text);
        mCurTextView.setTextColor(getResources().getColor(R.color.black));
        mCurTextView.setBackgroundResource(selectedBackground);
        mCurTextView.setAlpha(1.0f);

        if (null != viewPager) {
            viewPager.setCurrentItem(tab.getPosition(), false);
        }
        // Recorded only after the pager has moved, so the listener receives the position that is
        // now showing.
        lastSelectedPosition = tab.getPosition();
        if (null != listener) {
            listener.onIndexChanged(lastSelectedPosition);
        }
    }

    /**
     * Reverses the selected styling: white text at 60% opacity and no background.
     */
    @Override
    public void onTabUnselected(Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView mCurTextView = tab.getCustomView().findViewById(R.id.text);
        mCurTextView.setTextColor(getResources().getColor(R.color.white));
        mCurTextView.setAlpha(0.6f);
        mCurTextView.setBackgroundResource(0);
    }

    @Override
    public void onTabReselected(Tab tab) {
        // A reselect is handled as a selection only when the tab differs from the recorded one,
        // for example when lastSelectedPosition is still -1.
        if (tab.getPosition() != lastSelectedPosition) {
            onTabSelected(tab);
        }
    }

    public interface OnTabIndexListener {
        void onIndexChanged(int index);
    }
}
