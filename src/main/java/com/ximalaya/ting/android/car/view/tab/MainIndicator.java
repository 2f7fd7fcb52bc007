/*
 * A tab indicator that inflates a horizontal or vertical layout depending on whether the screen is
 * landscape, then drives two icon views and two title views together, with every setter writing to
 * both of each pair. setSelected swaps the icon text between the stored selected and unselected
 * text resource ids and passes the selected state on to the titles and the background. When the
 * configuration changes, it compares the new configuration with a saved copy and, if the tested
 * bit differs, re-applies the matching ConstraintSet to the root layout instead of inflating
 * again. Until setIconText is called, both stored icon ids are 0.
 */
package com.ximalaya.ting.android.car.view.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.view.IconTextView;

public class MainIndicator extends FrameLayout {
    private IconTextView mIconH;
    private IconTextView mIconV;
    private TextView mTvTitleH;
    private TextView mTvTitleV;
    private View mBackground;
    private int mIconSelectIconId;
    private int mIconUnselectIconId;
    /**
     * Filled in init from the two layout resources; only the constraints are kept, not the views.
     */
    private ConstraintSet mHorizontalSet = new ConstraintSet();
    private ConstraintSet mVerticalSet = new ConstraintSet();
    private Context mContext;
    private ConstraintLayout mRootView;
    private Configuration mConfiguration = null;

    public MainIndicator(Context context) {
        super(context);
        init(context);
    }

    public MainIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // A copy is kept so that the next onConfigurationChanged diffs against the state as it was
        // at that moment.
        mConfiguration = new Configuration(context.getResources().getConfiguration());
        if(ScreenUtil.isLandscape()){
            inflate(context, R.layout.bottom_bar_tab_h, this);
        }else{
            inflate(context, R.layout.bottom_bar_tab_v, this);
        }

        mIconH = findViewById(R.id.icon_horizontal);
        mIconV = findViewById(R.id.icon_vertical);

        mTvTitleH = findViewById(R.id.title_horizontal);
        mTvTitleV = findViewById(R.id.title_vertical);

        mBackground = findViewById(R.id.background);

        mRootView = findViewById(R.id.root);

        // Cloning both layouts up front lets onConfigurationChanged switch arrangement by applying
        // constraints to the existing root, which keeps the current views, text and state.
        mVerticalSet.clone(context, R.layout.bottom_bar_tab_v);
        mHorizontalSet.clone(context, R.layout.bottom_bar_tab_h);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The ids are text resource ids, the same kind setIconText passes to getText.
        mIconH.setText(selected ? mIconSelectIconId : mIconUnselectIconId);
        mIconV.setText(selected ? mIconSelectIconId : mIconUnselectIconId);

        mTvTitleH.setSelected(selected);
        mTvTitleV.setSelected(selected);

        mBackground.setSelected(selected);
    }

    /**
     * The unselected icon is shown at once, so a newly set-up tab starts in the unselected look
     * whatever its selected state is.
     */
    public void setIconText(int selectId, int iconId) {
        mIconH.setText(mContext.getResources().getText(iconId));
        mIconV.setText(mContext.getResources().getText(iconId));
        mIconSelectIconId = selectId;
        mIconUnselectIconId = iconId;
    }

    public void setTitle(String title) {
        mTvTitleH.setText(title);
        mTvTitleV.setText(title);
    }

    public void setTitleColor(ColorStateList color) {
        mTvTitleH.setTextColor(color);
        mTvTitleV.setTextColor(color);
    }

    public void setIconColor(ColorStateList color) {
        mIconH.setTextColor(color);
        mIconV.setTextColor(color);
    }

    public void setBackground(int resId) {
        mBackground.setBackgroundResource(resId);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isOrientationChanged(mConfiguration, newConfig)) {
            // The target arrangement comes from ScreenUtil, not from newConfig.
            if (ScreenUtil.isLandscape()) {
                // to h layout
                mHorizontalSet.applyTo(mRootView);
            } else {
                mVerticalSet.applyTo(mRootView);
            }
        }
        // Updated on every call, including when orientation did not change, so each diff covers
        // only the latest step.
        mConfiguration = new Configuration(newConfig);
    }

    private boolean isOrientationChanged(Configuration oldConfig, Configuration newConfig) {
        // diff returns a bitmask of every field that differs; only this one bit is tested, so
        // other changes such as locale do not re-apply constraints.
        return (oldConfig.diff(newConfig) & 0x0080) != 0;
    }
}
