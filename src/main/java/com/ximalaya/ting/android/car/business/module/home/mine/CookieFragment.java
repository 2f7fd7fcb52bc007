/*
 * Shows the app's cache size in whole megabytes and lets the user clear it. Once the view is
 * created, the size is read on an IO thread. It is then shown on the UI thread, which also decides
 * whether the clear button can be clicked. A tap on that button passes through the AspectJ around
 * advice into onViewClick. That starts the clearing, sends a tracking event, and either resets the
 * display at once or plays a countdown on the progress bar. cacheSizeMb is the state shared by
 * loading, clearing, the animation callback and tracking.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncCallback;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncTasks;
import com.ximalaya.ting.android.car.device.DeviceUtils;
import com.ximalaya.ting.android.car.device.ProgressAnimator;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ximalaya.aspect.AdviceDispatcher;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

public class CookieFragment extends CommonCarFragment<BaseFragmentPresenter> implements View.OnClickListener {

    /**
     * Holds the last loaded size in whole megabytes. It is written by the load callback and reset
     * to 0 only when the countdown animation ends, so the small-cache branch of clearCache leaves
     * it at the old value.
     */
    private int cacheSizeMb;

    private ProgressBar progressBar;

    private TextView clearButton;

    private TextView cacheSizeText;

    private TextView cacheSizeUnitText;

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("个人中心")
                .setSubTitle("清除数据页面")
                .build();
    }

    public static CookieFragment newInstance() {
        Bundle args = new Bundle();
        CookieFragment fragment = new CookieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return ScreenUtil.isLandscape() ?
                R.layout.fra_cookie : R.layout.fra_cookie_vertical;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = findViewById(R.id.pb_total);
        cacheSizeText = findViewById(R.id.tv_size);
        cacheSizeUnitText = findViewById(R.id.tv_size_unit);
        clearButton = findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(this);
        // The load starts only after the views above are bound, because its UI-thread callback
        // writes into cacheSizeText and clearButton.
        loadCacheSize();
    }

    @Override
    public void initUiByCarMode(int mode) {
        cacheSizeText.setTextColor(CarModeModule.getInstance().getCarModeColor());
        cacheSizeUnitText.setTextColor(CarModeModule.getInstance().getCarModeColor());
        // The bounds of the current indeterminate drawable are saved and put back on the
        // replacement, so the end-state drawable for the new mode fills the same area as the one
        // it replaces.
        Rect rect = progressBar.getIndeterminateDrawable().getBounds();
        progressBar.setIndeterminateDrawable(getProgressEndDrawable());
        progressBar.getIndeterminateDrawable().setBounds(rect);
    }

    private void loadCacheSize() {
        // doInIOThread runs the size query off the main thread, and its return value is handed to
        // doInUIThread, which casts it back to Long.
        AsyncTasks.executeAsync(new AsyncCallback() {
            @Override
            public Object doInIOThread() {
                return getCacheSizeBytes();
            }

            @Override
            public void doInUIThread(Object result) {
                onCacheSizeLoaded((Long) result);
            }

            private Long getCacheSizeBytes() {
                return DeviceUtils.getCacheSize();
            }

            private void onCacheSizeLoaded(Long cacheSize) {
                // Integer division truncates: 5,500,000 bytes gives 5,500,000 / 1024 / 1024 = 5
                // MB. The button is enabled only above 1 MB, so a cache of 1 MB or less shows as
                // not clickable.
                cacheSizeMb = (int) (cacheSize / 1024 / 1024);
                cacheSizeText.setText(String.valueOf(cacheSizeMb));
                updateClearButton(cacheSizeMb > 1);
            }
        });
    }

    private void updateClearButton(boolean enableClick) {
        // A disabled button is shown by the white_sixty color plus turning clickability off;
        // setEnabled is not used.
        clearButton.setTextColor(enableClick ? ResourceUtil.getColorById(R.color.white) :
                ResourceUtil.getColorById(R.color.white_sixty));
        clearButton.setClickable(enableClick);
    }

    void onViewClick(View v) {
        // Only the clear button is handled. clearCache runs before the event is sent, and neither
        // of its branches changes cacheSizeMb before returning, so the tracked cacheSize is always
        // the size from before clearing.
        if (v.getId() == R.id.tv_clear) {
            clearCache();
            // 个人中心_清除缓存页_清除缓存按钮
            TrackingHelper.createClickEvent().setPage("minePage").setSubPage("mineClearCachePage")
                    .setItem("clearCacheIcon")
                    .singleParam("cacheSize", cacheSizeMb).send();
        }
    }

    private void clearCache() {
        // Clearing starts first in both branches. The animation below is not tied to its
        // completion; its length depends only on the size thresholds.
        DeviceUtils.clearCacheInBackground();
        // Small caches skip the animation. At 15 MB the text jumps to 0, the button becomes
        // unclickable and the toast shows right away.
        if (cacheSizeMb <= 20) {
            cacheSizeText.setText("0");
            updateClearButton(false);
            ToastUtils.showToast("清理成功");
            return;
        }
        // For example, 50 MB counts down over 1000 ms and 150 MB over 2000 ms; 100 MB is the first
        // size that gets the long duration.
        boolean longDuration = cacheSizeMb >= 100;
        int duration = longDuration ? 2000 : 1000;
        ProgressAnimator.applyDrawable(progressBar, getProgressDrawable());
        // The button stays unclickable for the whole countdown, so a second tap cannot start
        // another animation; onEnd makes it clickable again.
        clearButton.setClickable(false);
        ProgressAnimator.playCountdown(cacheSizeText, cacheSizeMb, duration, new ProgressAnimator.AnimationEndCallback() {
            @Override
            public void onEnd() {
                cacheSizeMb = 0;
                ProgressAnimator.applyEndDrawable(progressBar, getProgressEndDrawable());
                updateClearButton(true);
                ToastUtils.showToast("清理成功");
            }
        });
    }

    /**
     * Picks the animated drawable for kid mode or normal mode. getProgressEndDrawable makes the
     * same choice for the finished state, which initUiByCarMode also uses.
     */
    private Drawable getProgressDrawable() {
        if (CarModeModule.getInstance().isKidMode()) {
            return ResourceUtil.getDrawableById(R.drawable.pb_clear_cache_kid);
        } else {
            return ResourceUtil.getDrawableById(R.drawable.pb_clear_cache);
        }
    }

    private Drawable getProgressEndDrawable() {
        if (CarModeModule.getInstance().isKidMode()) {
            return ResourceUtil.getDrawableById(R.drawable.pb_clear_cache_end_kid);
        } else {
            return ResourceUtil.getDrawableById(R.drawable.pb_clear_cache_end);
        }
    }

    @Override
    protected BaseFragmentPresenter createPresenter() {
        return null;
    }

    /**
     * Describes the onClick(View) execution join point; it is built once in the static block and
     * reused by every click.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("CookieFragment.java", CookieFragment.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.CookieFragment", "android.view.View", "v", "", "void"), 126);
    }

    /**
     * Clicks go through the around advice: onClickTraced reports the click to PluginAgent, then
     * clearCacheOnClick runs onViewClick.
     */
    @Override
    public void onClick(View v) {
        // A new join point carries this fragment and the clicked view, and the closure passes both
        // on to the outer around advice.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        AdviceDispatcher.aspectOf().aroundClick(new CookieFragmentClickTwo(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickTraced(CookieFragment fragment, View view, JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new CookieFragmentClickOne(new Object[]{fragment, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void clearCacheOnClick(CookieFragment fragment, View view, JoinPoint joinPoint) {
        // The last step of the chain only forwards to onViewClick, so click behavior belongs
        // there.
        fragment.onViewClick(view);
    }
}
