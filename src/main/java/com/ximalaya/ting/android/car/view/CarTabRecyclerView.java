/*
 * A horizontal RecyclerView that lists ModuleItem titles as tabs, highlights the selected one and
 * scrolls it to the middle of the strip. The setters only store values. build() installs the
 * adapter and a centring layout manager and applies the data; 200 ms later it highlights
 * originSelectPosition, centres it and moves a bound ViewPager2 there. Clicks update the adapter's
 * highlighted index, the pager and the OnTabSelect callback, while pager page changes update the
 * highlight and centre the tab. The adapter's selectposition is the single record of the
 * highlighted tab, and it is kept across rotation.
 */
package com.ximalaya.ting.android.car.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.MainThread;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 滚动的切换组件，横竖屏有不同展示效果，且自带样式，可自定义
 */
public class CarTabRecyclerView extends RecyclerView {

    private Context mContext;
    /**
     * Background of the highlighted tab's text, read by the adapter on every bind.
     */
    private int mSelectedBgId = CarModeModule.getInstance().getIndicatorDrawable();
    private int selectPosition = -1;
    private int vpSelectPosition = -1;
    /**
     * Index highlighted, centred and shown in the pager 200 ms after build().
     */
    private int originSelectPosition = 0;
    /**
     * Strip background shown only in landscape.
     */
    private int backgroundRes = R.drawable.round_indicator_bg;

    public CarTabRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CarTabRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarTabRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    private CenterLayoutManager mLayoutManager;
    OnTabSelect mOnTabSelect;
    private List<ModuleItem> mDatas;

    public CarTabRecyclerView setData(List<ModuleItem> datas) {
        this.mDatas = datas;
        return this;
    }

    ViewPager2 mViewPager2;

    public CarTabRecyclerView bindViewPager(ViewPager2 viewPager2) {
        this.mViewPager2 = viewPager2;
        return this;
    }

    public CarTabRecyclerView setOriginSelectPosition(int originSelectPosition) {
        this.originSelectPosition = originSelectPosition;
        return this;
    }

    public CarTabRecyclerView setOnIndexSelectCallBack(OnTabSelect callBack) {
        this.mOnTabSelect = callBack;
        return this;
    }

    public CarTabRecyclerView setTraceFrom(String traceFrom) {
        this.mTraceFrom = traceFrom;
        return this;
    }

    class Adapter extends XmCarBaseAdapter<ModuleItem, BaseViewHolder> {

        /**
         * Highlighted item index. It stays -1 until the delayed task in build() sets it, so at
         * first no tab is highlighted.
         */
        private int selectposition = -1;

        /**
         * notifyDataSetChanged rebinds every visible item, so the old highlight is cleared and the
         * new one drawn in the same pass.
         */
        public void setSelectposition(int selectposition) {
            this.selectposition = selectposition;
            notifyDataSetChanged();
        }

        public Adapter() {
            super(R.layout.tab_view_rv);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModuleItem item) {
            helper.setText(R.id.text, item.getTitle());
            // Compares against the holder's adapter position, so the highlight follows the index
            // rather than a particular ModuleItem.
            if (selectposition == helper.getAdapterPosition()) {
                helper.setBackgroundRes(R.id.text, mSelectedBgId);
                helper.setTextColor(R.id.text, CarTabRecyclerView.this.getResources().getColor(R.color.black));
                helper.setAlpha(R.id.text, 1);
            } else {
                helper.setBackgroundRes(R.id.text, 0);
                helper.setTextColor(R.id.text, CarTabRecyclerView.this.getResources().getColor(R.color.white));
                helper.setAlpha(R.id.text, 0.6f);
            }
            Log.e("tabtrace", "Adapter/convert: " + mTraceFrom + item.getTitle());
            Map<String, String> tabMap = new HashMap<>();
            tabMap.put("name", mTraceFrom + item.getTitle());
            // An id of -1 is reported as "无"; the name carries the source prefix set by
            // setTraceFrom.
            tabMap.put("id", item.getId() == -1 ? "无" : String.valueOf(item.getId()));
            AutoTraceHelper.bindTraceDataWithModule(helper.itemView, "tabs", "tabs", tabMap);
        }
    }

    /**
     * Created together with the view, so build() can attach it without a null check.
     */
    Adapter mAdapter = new Adapter();
    //用于标记来源
    private String mTraceFrom = "";

    /**
     * Reads data, pager, origin index and callback at call time, so the setters go first.
     */
    public void build() {
        setAdapter(mAdapter);
        mLayoutManager = new CenterLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(mLayoutManager);
        mAdapter.setNewData(mDatas);
        setBackgroundResource(ScreenUtil.isLandscape() ? backgroundRes : 0);
        // The 200 ms delay lets the first layout finish before originSelectPosition is highlighted
        // and centred; the pager is then moved without animation.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && mLayoutManager != null) {
                    mAdapter.setSelectposition(originSelectPosition);
                    mLayoutManager.smoothScrollToPosition(CarTabRecyclerView.this, new RecyclerView.State(), originSelectPosition);
                }

                if (mViewPager2 != null) {
                    mViewPager2.setCurrentItem(originSelectPosition, false);
                }
            }
        }, 200);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When a pager is bound, setCurrentItem triggers onPageSelected below, which
                // highlights the same index again and centres the tab.
                mAdapter.setSelectposition(position);
                if (mViewPager2 != null) {
                    mViewPager2.setCurrentItem(position, false);
                }
                if (mOnTabSelect != null) {
                    mOnTabSelect.onIndexSelect(position);
                }
            }
        });
        if (mViewPager2 != null) {
            mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Swipes reach the strip here: the page index becomes the highlight, and the
                    // tab is scrolled to the centre.
                    mAdapter.setSelectposition(position);
                    mLayoutManager.smoothScrollToPosition(CarTabRecyclerView.this, new RecyclerView.State(), position);
                }
            });
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setBackgroundResource(ScreenUtil.isLandscape() ? backgroundRes : 0);
        // mLayoutManager is set only by build(), so a strip that was never built schedules no
        // scroll.
        if (mLayoutManager != null) {
            MainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLayoutManager != null && mAdapter != null) {
                        //因为横竖屏切换mAdapter.selectposition没有变，所以要直接指定
                        mLayoutManager.smoothScrollToPosition(CarTabRecyclerView.this, new RecyclerView.State(), mAdapter.selectposition);
                    }
                }
            }, 200);
        }
    }

    private class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // super starts the default scroller. startSmoothScroll then stops it and starts one
            // that centres the target, so the centring scroll is the one that runs.
            super.smoothScrollToPosition(recyclerView, state, position);
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {
            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance from the view's centre to the box's centre and ignores
                // snapPreference. Example: box 0..1000 has centre 500 and view 700..900 has centre
                // 800, so dt is -300 and the view moves 300 px toward the start, into the middle.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel for 100 ms per inch of travel. At 320 dpi that is 0.3125
                // ms per pixel, so a 300 px move takes about 94 ms.
                return 100f / displayMetrics.densityDpi;
            }
        }
    }

    /**
     * Selection callback shared with CarTabLayoutM; both views call onIndexSelect with the newly
     * selected index.
     */
    public interface OnTabSelect {

        void onIndexSelect(int position);

        void onIndexReselect(int position);
    }
}
